/*
 * Loads java.util.Properties either from a classpath resource or from a file path, and always
 * returns a Properties object, empty when the source is missing or unreadable. Read and I/O errors
 * are swallowed rather than reported. Each loader closes its stream in a finally block only if it
 * is still open.
 */
package tw.com.jaltetix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {

	/**
	 * 以 classpath 的方式載入 properties 檔
	 */
	public static Properties loadPropertiesByClassPath(String path) {
		Properties ret = new Properties();
		Class clazz = PropertiesUtil.class;
		InputStream is = null;
		try {
			is = clazz.getResourceAsStream(path);
			// A missing resource gives a null stream, so load throws, the catch swallows it, and
			// the method returns an empty Properties.
			ret.load(is);
			// Clearing the reference after closing makes the finally block close only a stream
			// left open by a failed load.
			is.close();
			is = null;
		} catch (Exception e1) {
			//do nothing
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					//do nothing
				}
			}
		}
		return ret;
	}
	
	/**
	 * 以檔名載入 properties 檔
	 */
	public static Properties loadPropertiesByFileName(String fn) {
		return loadPropertiesByFileName( new File(fn));
	}
	
	/**
	 * 以檔案載入 properties 檔
	 */
	public static Properties loadPropertiesByFileName(File fn) {
		Properties ret = new Properties();
		// A missing file skips loading entirely and yields an empty Properties instead of an
		// exception.
		if ( fn.exists() ) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(fn);
				ret.load(fis);
				fis.close();
				fis = null;	
			} catch (IOException e) {
				//do nothing
			} finally {
				if (fis != null) {
					try { fis.close(); } catch (Exception e) { }
					fis = null;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Prints the results of one classpath load and one file load by hand.
	 */
	public static void main(String[] args) {
		Properties p = PropertiesUtil.loadPropertiesByClassPath("/mofamail.properties");
		System.out.println( p );
		p = PropertiesUtil.loadPropertiesByFileName("d:/test.properties");
		System.out.println( p );
	}
}
