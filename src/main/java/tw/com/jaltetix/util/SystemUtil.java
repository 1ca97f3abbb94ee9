/*
 * Keeps one static Properties shared across the JVM and fills it, when the class is first loaded,
 * from every file ending in ".properties" under "config". That directory is looked up on disk
 * first and on the classpath otherwise. appendProperties merges further sets into it, with later
 * values replacing earlier ones. The getters read from it and fall back to a default when a key is
 * absent.
 */
package tw.com.jaltetix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SystemUtil {
	public final static String SENSITIVE_DATA_PROTECTED="sensitive.data.protected";
	public final static String DB_COMMITTIME_WARN="db.commitTime.warn";
	public final static String FIELD_CHARSETNAME="field.charsetName";
	public final static String DBUNIT_DBSCHEMA="dbunit.dbschema";
	public final static String DBUNIT_BASEDIR="dbunit.basedir";
	public static final char MASK_CHAR='x';
	
	private static final Logger logger = Logger.getLogger(SystemUtil.class);
	/**
	 * getProperties hands out this same instance, so a change made through it is seen by every
	 * reader.
	 */
	private static Properties properties = new Properties();
	
	static{
		appendProperties(loadProperties("config",".properties"));
	}
	/**
	 * Any failure to open or read is logged, and whatever was loaded before it is returned, which
	 * is empty if the open failed.
	 */
	public static Properties loadProperties(String fileName){
		FileInputStream fis = null;
		Properties props = new Properties();
		try {
			fis= new FileInputStream(fileName);
	       props.load(fis);
		}catch(Exception e){
			logger.error("", e);
		}finally{
			DisposeUtil.close(fis);	
		}
		return props;
	}
	/**
	 * find by file extension to load properties
	 * @param thedir
	 * @param ext
	 * @return
	 */
	public static Properties loadProperties(String thedir, final String ext){
		Properties apProp = new Properties();
		//file mode
		File folder=new File(thedir);
		// The resource URL's file path may not name a real directory, so exists() is checked again
		// below.
		if (!folder.exists()){
			//web mode
			folder=new File(Thread.currentThread().getContextClassLoader().getResource(thedir).getFile());
		}
		if (folder.exists()){
			// The filter tests only the name suffix, so a directory named with the suffix passes
			// it and is dropped by the isFile check.
			File[] files=folder.listFiles(new FilenameFilter(){
				public boolean accept(File dir, String name) {
					return name.endsWith(ext);
				}
			});
			Properties prop = null;
			// listFiles gives null when the folder is not a readable directory, and only that case
			// logs the warning. An empty array passes silently.
			if (	files!=null){
				// listFiles promises no order, so when two files share a key, which value wins is
				// unspecified.
				for (int i=0;i<files.length;i++){
					if (files[i].isFile()){
						prop = new Properties();
						FileInputStream fis = null;
						try{
							fis = new FileInputStream(files[i]);
							// A file whose load throws never reaches putAll, so it adds nothing,
							// not even the lines read before the error.
							prop.load(fis);
							apProp.putAll(prop);
						}catch(Exception e){logger.error("", e);}
						finally{
							DisposeUtil.close(fis);
						}
					}
				}
			}else{
				logger.warn("Folder:"+folder+" not contains any file.");
			}
		}
		return apProp;
	}
	
	public static Properties getProperties(){
		return properties;
	}
	
	public static void appendProperties(Properties prop){
		properties.putAll(prop);
	}
	
	public static String getProperty(String key){
		return properties.getProperty(key);
	}
	public static String getProperty(String key,String defaultValue){
		String val=getProperty(key);
		return (val==null)?defaultValue:val;
	}
	public static boolean getBoolean(String key){
		return getBoolean(key,false);
	}
	/**
	 * Case is ignored. "Yes" gives true, while a present value such as "1" gives false rather than
	 * the default.
	 */
	public static boolean getBoolean(String key,boolean defaultValue){
		boolean ret =defaultValue; 
		String s = getProperty(key);
		if (s==null)
			return ret;
		s=s.toLowerCase();
		ret = (s.equals("true") || s.equals("on") || s.equals("yes"));
		return ret;
	}
	public static int getInt(String key){
		return getInt(key,0);
	}
	/**
	 * A non-numeric value such as "abc" makes parseInt throw NumberFormatException to the caller
	 * instead of returning the default.
	 */
	public static int getInt(String key,int defaultValue){
		int ret =defaultValue; 
		String s = getProperty(key);
		if (s==null)
			return ret;
		ret =Integer.parseInt(s);
		return ret;
	}
}
