package tw.com.jaltetix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOException;
import org.jpos.iso.packager.XMLPackager;

import tw.com.jaltetix.iso.Bitmap2Packager;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.ISOMsg;
import tw.com.jaltetix.online.packager.JSONPackager;

/**
 * Every reader here logs exceptions and returns what it has instead of throwing, so callers must
 * check for null or an unfilled ISOMsg.
 */
public class ReadUtil {
	
	private static final Logger logger = Logger.getLogger( ReadUtil.class );
	
	/**
	 * 傳入 xml 字串轉成 ISOMsg
	 * @param xml
	 * @return
	 */
	public static ISOMsg readXml( String xml ) {
		// If unpack fails, the partly filled ISOMsg is returned, not null.
		ISOMsg m = null;
		try {
			m = new ISOMsg();
			XMLPackager p = new XMLPackager();
			// getBytes uses the platform default charset.
			byte[] b = xml.getBytes();
			m.setPackager( p );
			m.unpack( b );
		} catch (Exception e) {
			logger.error( "", e );
		}
		return m;
	}
	
	/**
	 * 讀入 xml 檔案轉成 ISOMsg
	 */
	public static ISOMsg readXmlFile( String filename ) {
		// If the file cannot be read, an empty ISOMsg is returned rather than null.
		ISOMsg m = null;
		try {
			m = new ISOMsg();
			byte[] data = readFile( filename );
			if ( data != null ) {
				XMLPackager p = new XMLPackager();
				m.setPackager(p);
				m.unpack( data );
			}
		} catch (Exception e) {
			logger.error("", e );
		}
		return m;
	} 
	
	/**
	 * 讀入 json 檔案轉成 HashMap
	 */
	public static HashMap readJsonFile( String filename ) {
		// Stays null when the file is missing or unpacking fails.
		HashMap mapmsg = null;
		try {
			Context ctx = new Context();
			JSONPackager p = new JSONPackager();
			p.setContext( ctx );
			byte[] data = readFile( filename );
			if ( data != null ) {
				mapmsg = p.unpack(null, data).getJsonMsg();
			}
		} catch (Exception e) {
			logger.error("", e );
		}
		return mapmsg;
	} 
	
	/**
	 * 讀入 bitmap 的 packager 讀取 iso8583 raw 資料
	 * @param raw
	 * @param p
	 * @return
	 */
	public static ISOMsg readRaw( byte[] raw, Bitmap2Packager p ) {
		// The message is created before unpacking, so a failed unpack still returns a non-null
		// ISOMsg.
		ISOMsg msg = null;
		try {
			msg = new ISOMsg();
			msg.setPackager( p );
			msg.unpack( raw );
		} catch (Exception e) {
			logger.error("", e );
		}
		return msg;
	}

	/**
	 * 讀入指定的 xml 設定檔 packager 讀取 iso8583 raw 資料
	 * @param raw
	 * @param configFile
	 * @return
	 */
	public static ISOMsg readRaw( byte[] raw, String configFile ) {
		// getPackager returns null when the config cannot be loaded, and that null is passed on as
		// is.
		return readRaw( raw, getPackager( configFile ) );
	}
	 
	/**
	 * 將 hex string data 轉成 ISOMsg
	 * @param hexRaw
	 * @param configFile
	 * @return
	 */
	public static ISOMsg readHexRaw( String hexRaw, String configFile ) {
		return readRaw( ISOUtil.hex2byte(hexRaw), configFile );
	}

	/**
	 * 將 hex string data 轉成 ISOMsg
	 * @param hexRaw
	 * @param p
	 * @return
	 */
	public static ISOMsg readHexRaw( String hexRaw, Bitmap2Packager p ) {
		return readRaw( ISOUtil.hex2byte(hexRaw), p );
	}

	/**
	 * 讀入指定的 xml 設定檔 packager 讀取 iso8583 raw 資料
	 * @param rawFile
	 * @param configFile
	 * @return
	 */
	public static ISOMsg readRawFile( String rawFile, String configFile ) {
		ISOMsg m = null;
		try {
			m = new ISOMsg();
			byte[] data = readFile( rawFile );
			if ( data != null ) {
				// The packager config is loaded only after the data file was read, so a missing
				// data file skips it.
				m.setPackager( getPackager( configFile ) );
				m.unpack( data );
			}
		} catch (Exception e) {
			logger.error("", e );
		}
		return m;
	}
	
	/**
	 * 以指定的 packager 讀取 iso8583 raw 資料
	 * @param rawFile
	 * @param p
	 * @return
	 */
	public static ISOMsg readRawFile( String rawFile, Bitmap2Packager p ) {
		ISOMsg m = null;
		try {
			m = new ISOMsg();
			byte[] data = readFile( rawFile );
			if ( data != null ) {
				m.setPackager( p );
				m.unpack( data );
			}
		} catch (Exception e) {
			logger.error("", e );
		}
		return m;
	}

	/**
	 * 讀入指定的 xml 設定檔 packager 讀取可以自動轉換成 bytes 的 hexRaw data
	 * @param hexRawFile hexRaw data
	 * @param configFile xml config file
	 * @return
	 */
	public static ISOMsg readHexRawFile( String hexRawFile, String configFile ) {
		return readHexRawFile(hexRawFile, getPackager(configFile ) );
	}
	
	/**
	 * 讀入bitpamp儲存的檔案
	 * @param hexRawFile hexRaw data
	 * @param p Bitmap2Packager
	 * @return
	 */
	public static ISOMsg readHexRawFile( String hexRawFile, Bitmap2Packager p ) {
		ISOMsg m = null;
		try {
			m = new ISOMsg();
			byte[] b = readFile( hexRawFile );
			if ( b != null ) {
				// File bytes are decoded with the platform default charset into hex text before
				// conversion to binary.
				byte[] raw = ISOUtil.hex2byte(new String(b));
				m.setPackager( p );
				m.unpack( raw );
			}
		} catch (Exception e) {
			logger.error( "", e);
		}
		return m;
	}
	
	/**
	 * 將 ISOMsg 轉 byte[] packaged
	 * @param m
	 * @param configFile
	 * @return
	 */
	public static byte[] pack( ISOMsg m, String configFile ) {
		byte[] ret = null;
		try {
			// This replaces m's packager as a side effect, even when packing then fails.
			m.setPackager( getPackager(configFile));
			ret = m.pack();
		} catch (Exception e) {
			logger.error("", e );
		}
		// Null when the packager cannot be built or packing fails.
		return ret;
	}
	
	/**
	 * 傳回 bitmap2 的 packager
	 * @param configFile
	 * @return
	 */
	public static Bitmap2Packager getPackager( String configFile ) {
		Bitmap2Packager p = null;
		try {
			p = new Bitmap2Packager(configFile);
		} catch (ISOException e) {
			logger.error("", e );
		}
		return p;
	}
	
	/**
	 * 傳回檔案內容
	 * @param filename
	 * @return
	 */
	public static byte[] readFile( String filename ) {
		byte[] ret = null;
		InputStream fis = null;
		File f = new File(filename); 
		logger.debug( "readFile:" + f );
		try {
			// With no file at that path, the name is looked up through the context class loader,
			// so a classpath resource also works.
			if ( !f.exists() ) {
				fis = Thread.currentThread().getContextClassLoader().getResourceAsStream(filename);
			} else {
				fis = new FileInputStream( f );
			}
			if ( fis != null ) {
				ret = fis.readAllBytes();
			}
		} catch (Exception e) {
			logger.error( "", e );
		} finally {
			// Closing runs on every path, including after a read failure.
			try { if ( fis != null ) { fis.close(); } } catch (IOException e) {
				logger.error( "", e );
			}
		}
		// Null when neither a file nor a resource is found, or reading fails.
		return ret;
	}
	
	public static void main(String[] args) {
		// args[0] picks the mode; modes 2 and 3 also need args[2]. The usage lines print every
		// time, even after a mode ran.
		if ( args.length > 0 ) {
			if ( "1".equals(args[0])) {
				System.out.println( readXmlFile( args[1] ) );
			} else if ( "2".equals(args[0]) ) {
				System.out.println( readRawFile( args[1], args[2] ) );
			} else if ( "3".equals(args[0]) ) {
				ISOMsg m = readXmlFile( args[1] );
				System.out.println( m );
				System.out.println( ISOUtil.hexString( pack( m, args[2] ) ) );
				System.out.println( new String( pack( readXmlFile( args[1] ), args[2] ) ));
			}
		}
		System.out.println( "1 read xml file.ex.java ReadUtil 1 xml.xml" );
		System.out.println( "2 read raw file.ex.java ReadUtil 2 raw.data iso8583.xml" );
		System.out.println( "3 read xml file and pack to hexRaw.ex.java ReadUtil 3 xml.xml iso8583.xml" );
	}

}
