package tw.com.jaltetix.online;

import java.util.Properties;

import tw.com.jaltetix.util.SystemUtil;

/**
 * <code>DefMain</code> 測試方法 
 *
 */
public class DefMainMock extends DefMain {
	public static void initResource() {
		DefMain.initResource();
	}
	
	public static void initApContext() {
		DefMain.initApContext();
	}
	
	/**
	 *  ap name 為 default
	 */
	public static void initDefMain() {
		// Only the first call in a JVM builds the context, because main does nothing afterwards.
		DefMain.main(new String[] { "default" });
	}
	
	/**
	 * @param apName spring 配置檔案所在目錄名稱
	 */
	public static void initDefMain(String apName) {
		DefMain.main( new String[]{ apName } );
	}
	
	/**
	 *  不使用 sockey 傳送封包
	 * @param apName spring 配置檔案所在目錄名稱
	 */
	public static void initDefMainNoSocket(String apName) {
		// run.init=false makes DefMain.init initialize the services without starting them or its
		// own thread.
		Properties p = new Properties();
		p.setProperty("run.init", "false");
		SystemUtil.appendProperties(p);
		initDefMain(apName);
	}
}
