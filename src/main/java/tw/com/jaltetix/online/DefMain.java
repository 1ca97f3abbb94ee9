package tw.com.jaltetix.online;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

import tw.com.jaltetix.util.SystemUtil;

/**
 * 系統進入點及生命週期管理
 * 初始化 系統進入點
 *      初始化log4j
 *      初始化 spring bean 容器
 *
 * 生命週期管理
 *      該類實作 IService 並且本身也是一種 service。
 * 與 Spring 不同 service 的 start 與 stop 動作不能同時發生。
 * ( 可兩個不同 Service 定義一起執行 )
 * 想自行改寫其生命週期 可將自定義的 service( IService )
 * 放入到 property=serviceList 集合中。
 */
public class DefMain extends Thread implements IService {
	/**
	 *  系統名稱 預設為 default
	 */
	public static final String AP_NAME = "AP.Name";
	/**
	 * 系統配置目錄( 存放 spring.xml,log4j.xml,\*.properties,C3P0.properties
	 * 路徑 相對 容器位置 config/XXX/AP.NAME 或 絕對路徑
	 * 路徑 相對 標準輸出位置 out 或 絕對路徑
	 */
	public static final String AP_CONFIG_DIR = "AP.CONFIG.DIR";
	/**
	 *  系統配置檔案名稱
	 */
	public static final String AP_CONFIG_FILE = "AP.CONFIG.FILE";
	/**
	 * spring 配置文件中的 系統進入點 名
	 */
	public static final String BEAN_MAIN = "Main";
	/**
	 * log4j.configuration
	 */
	public static final String LOG_CFG_PROP="log4j.configuration";
	/**
	 * 日誌物件
	 */
	private static final Logger logger = Logger.getLogger(DefMain.class);

	/**
	 *  spring 配置檔案名稱
	 *  由 AP.CONFIG.FILE 更改
	 */
	private static String springFileName = "spring.xml";
	/**
	 * log4j 配置檔案名稱
	 * 目前僅支援 xml
	 */
	private static String logCfgFileName = "log4j.xml";
	/**
	 * ap name
	 * 由 AP.Name 更改
	 * 預設為 default;
	 */
	private static String apName = "default";
	/**
	 * spring 加上 log4j 配置檔案路徑
	 * 預設為 config/default/
	 * 由 AP.CONFIG.DIR 更改
	 */
	private static String configDir = "config";
	/**
	 * spring 加上 log4j 配置檔案絕對路徑
	 * 預設為 config\default\
	 */
	private static String apDirPath = configDir + File.separator + apName+ File.separator;
	/**
	 *  服務狀態
	 */
	volatile private int state = -1;
	/**
	 *  spring 應用程式容器
	 */
	private static ApplicationContext apContext;
	/**
	 *  自定義容器回呼
	 */
	private IApListener appListener = new EmptyApListener();
	/**
	 *  管理的服務
	 */
	private List serviceList = new ArrayList();

	/**
	 *  註冊關閉程序並印出系統訊息
	 */
	public DefMain() {
		// Registers a shutdown hook on every construction, so each DefMain instance adds its own
		// hook. The info log below shows the apName and apDirPath that main set before Spring
		// built this bean.
		super("DefMain");
		shoudownHook();
		printSystemInfo();
	}

	/**
	 *  將系統訊息印出
	 */
	protected void printSystemInfo() {
		logger.info("Application Name:" + apName);
		logger.info("Application config dir:" + apDirPath);
		logger.info("Loaded properties:" + SystemUtil.getProperties());

		StringBuffer strb = new StringBuffer();
		String[] envKey = {// 環境變數的 key
				"JAVA_HOME", "CLASSPATH", "Path"
		};
		strb.append("\nSystem Env:\n");
		for( int i = 0; i < envKey.length; i++ ) {
			strb.append(envKey[i]);
			strb.append("=");
			// System.getenv returns null for a missing variable, so the log shows "KEY=null"
			// instead of failing.
			strb.append(System.getenv(envKey[i]));
			strb.append("\n");
		}

		String[] sysKey = {// properties 的 key
				"os.arch",
				"os.name",
				"user.dir",
				"java.home",
				"java.version",
				"java.runtime.version",
				"java.class.path"
		};
		strb.append("System Properties:\n");
		for( int i = 0; i < sysKey.length; i++ ) {
			strb.append(sysKey[i]);
			strb.append("=");
			strb.append(System.getProperty(sysKey[i]));
			strb.append("\n");
		}
		logger.info(strb.toString());
	}
	/**
	 * 監听程序结束动作
	 * 防止程式異常終止例如 ctrl-c 不經過該類程式狀態更改
	 * 告知外界該類已相停止服務
	 */
	private void shoudownHook( ) {
		ShutdownHookThread shutdownhook =
			new ShutdownHookThread( );
		Runtime.getRuntime().addShutdownHook( shutdownhook );
	}

	/**
	 * Runs when the JVM exits, for example on Ctrl-C. stopService must come before shutdownService
	 * so listeners see state 3 and then 4, and so the run() loop ends at state 4.
	 */
	private class ShutdownHookThread extends Thread {
		public ShutdownHookThread( ) {
			super("ShutdownHookThread");
		}

		@Override
		public void run() {
			stopService();
			shutdownService();
		}
	}
	/* (non-Javadoc)
	 * @see IService#getServiceName()
	 */
	public String getServiceName() {
		return getApName();
	}
	/**
	 * 由 applicationContext 呼叫該方法 = InitMethod
	 * 該類會啟動 管理的 service
	 */
	public void init() {
		// run.init defaults to true. When it is false, the services are only initialized: neither
		// startService nor this thread is started (see DefMainMock.initDefMainNoSocket).
		boolean isRun = SystemUtil.getBoolean("run.init", true);
		initService();
		if(isRun) {
			startService();
			// Thread.start may be called only once, so a second init() on the same instance throws
			// IllegalThreadStateException.
			start();
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Keeps this thread alive until state reaches 4, checking once a second. The interrupt in
		// shutdownService ends the sleep early.
		try {
			// 等待直到狀態為關閉 (4)
			while(state != IService.SHUTDOWN) {
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
		}
	}
	/**
	 *   發出初始化的訊息 該物件會將 serviceList 中的 service
	 *   也發出初始化的訊息
	 * @see IService#initService()
	 */
	public void initService() {
		// The state is set before the listener and child services are called. Children are called
		// in list order, and an exception from one skips the rest.
		state = IService.INIT;
		appListener.onInit();
		if(logger.isDebugEnabled())
			logger.debug("initService()");
		synchronized(serviceList) {
			int size = serviceList.size();
			for( int i = 0; i < size; i++ )
				((IService)serviceList.get(i)).initService();
		}
	}
	/**
	 * 發出啟動的訊息 該物件會將 serviceList 中的 service
	 *   也發出啟動的訊息
	 * @see IService#startService()
	 */
	public void startService() {
		state = IService.START;
		appListener.onStart();
		if(logger.isDebugEnabled())
			logger.debug("startService()");
		synchronized(serviceList) {
			int size = serviceList.size();
			for( int i = 0; i < size; i++ )
				((IService)serviceList.get(i)).startService();
		}
	}
	/**
	 * 發出停止的訊息 該物件會將 serviceList 中的 service
	 *   也發出停止的訊息
	 * @see IService#stopService()
	 */
	public void stopService() {
		state = IService.STOP;
		appListener.onStop();
		System.out.println("stopService()");
		synchronized(serviceList) {
			int size = serviceList.size();
			for( int i = 0; i < size; i++ )
				((IService)serviceList.get(i)).stopService();
		}
	}
	/**
	 * 發出關閉程式的訊息 該物件會將 serviceList 中的 service
	 *   也發出關閉的訊息
	 * @see IService#shutdownService()
	 */
	public void shutdownService() {
		// Unlike the other transitions, the listener runs before the state changes, so onShutdown
		// still sees the previous state.
		appListener.onShutdown();
		state = IService.SHUTDOWN;
		System.out.println("shutdownService()");
		synchronized(serviceList) {
			int size = serviceList.size();
			for( int i = 0; i < size; i++ )
				((IService)serviceList.get(i)).shutdownService();
		}
		// Wakes run() from its sleep so the thread exits without waiting out the rest of the
		// second.
		this.interrupt(); //wait程式結束
	}
	/**
	 *  啟動應用程式的起點
	 * @param args main的參數
	 */
	public static void main(String[] args) {
		// Does nothing once the context exists, so only the first call's arguments count. args[0]
		// is the AP name, args[1] the config dir and args[2] the spring file name; each is also
		// stored as a system property. Example: {"pos","/etc/ap"} gives apDirPath "/etc/ap/pos/"
		// on Unix.
		if( apContext == null ) {
			if( args.length > 0 ) {
				System.setProperty(AP_NAME, args[0]);
				apName = System.getProperty(AP_NAME, apName);
			}
			if( args.length > 1 ) {
				System.setProperty(AP_CONFIG_DIR, args[1]);
				configDir = System.getProperty(AP_CONFIG_DIR, configDir);
			}
			if( args.length > 2 ) {
				System.setProperty(AP_CONFIG_FILE, args[2]);
				springFileName = System.getProperty(AP_CONFIG_FILE, springFileName);
			}
			// Log4j and the properties are set up before Spring builds any bean.
			initResource();
			initApContext();
		}
	}
	/**
	 * 初始化 log4j 與 spring 的虛擬路徑,此時還不會啟動 spring 所管理的bean life-cycle
	 * 注意：此時 spring 與 log4j 尚未初始化, 所以若有 exception 須用 e.printStackTrace 顯示
	 */
	protected static void initResource() {
		// createDir uses mkdir, so only the last level is created and the parent must already
		// exist.
		createDir(configDir);
		StringBuffer apDir = new StringBuffer(configDir);
		apDir.append(File.separator);
		apDir.append(apName);
		apDir.append(File.separator);
		apDirPath = apDir.toString();
		createDir(apDirPath);
		String logCfgFile = apDirPath + logCfgFileName;
		initLog4j(logCfgFile);
		// The common properties under configDir are appended before the AP-specific ones.
		Properties commonProperties = SystemUtil.loadProperties(configDir,".properties");
		SystemUtil.appendProperties(commonProperties);
		Properties apProperties = SystemUtil.loadProperties(apDirPath,".properties");
		SystemUtil.appendProperties(apProperties);
	}

	/**
	 * 初始化 log4j 會監控 log4j 配置檔案是否有更動 <br>
	 * 如果有 properties 改變 log4j 會切換 FileAppender 的檔案
	 * example log4j.appender.XXX.File=logs/XXX.log <br>
	 * DailyRollingFileAppender properties 可使用 DatePattern 指定檔案後的時間字尾<br>
	 * DatePattern could be daily like '.yyyy-MM-dd'
	 * @param file for log4j configuration file
	 */
	protected static void initLog4j(String file) {
		// This runs before initResource appends the .properties files, so those files cannot set
		// log4j.init.
		boolean isRun = SystemUtil.getBoolean("log4j.init", true);
		if( !isRun )
			return;
		String cfgstr = System.getProperty(LOG_CFG_PROP);
		// Skips a second configureAndWatch when log4j.configuration already names this file
		// (ignoring case). 60000 ms means the file is re-read every minute.
		if( cfgstr == null || !cfgstr.equalsIgnoreCase(file) ) {
			//以下方法為 每1分鐘 會 重新載入 log4j 配置檔案 以達到日誌動態更改配置
			DOMConfigurator.configureAndWatch(file,60000L);
			System.setProperty(LOG_CFG_PROP,file);
		}
	}
	/**
	 * 如果來源路徑檔案不存在 則建立目錄
	 * @param dir
	 */
	protected static void createDir(String dir) {
		File folder = new File(dir);
		if(!folder.exists() ) {
			folder.mkdir();
		}
	}
	/**
	 * 初始化 spring 讀取 $conifg/$apName/spring.xml
	 */
	protected static void initApContext() {
		// The context is static and built once per JVM. Building it creates the beans, including
		// the "Main" bean whose init-method is init().
		if( apContext == null ) {
			String springCfgFile = apDirPath + springFileName;
			logger.info("initApContext() file:" + springCfgFile);
			apContext = new FileSystemXmlApplicationContext(springCfgFile);
		}
	}
	/**
	 *  呼叫 spring <code>applicationContext.getBean( String name )</code>
	 * @param name spring 配置檔案中 bean id 名
	 * @return spring bean 若容器尚未初始化則回傳 null
	 */
	public static final Object getBean(String name) {
		// Returns null before main has built the context.
		return (apContext != null) ? apContext.getBean(name) : null;
	}
	public static final boolean containsBean(String name) {
		return (apContext != null) ? apContext.containsBean(name) : false;
	}	
	/**
	 *  回傳 AP name
	 * @return
	 */
	public static final String getApName() {
		return apName;
	}
	/**
	 * 回傳 ap files 的 path ${configDir}/${apName}/
	 * @return
	 */
	public static final String getApDirPath() {
		return apDirPath;
	}
	/**
	 *  設置 spring 配置檔案
	 * 使用 spring service list proeprty
	 * @param serviceList
	 */
	public synchronized void setServiceList(List serviceList) {
		this.serviceList = serviceList;
	}

	/**
	 *  回傳 service
	 */
	public synchronized List getServiceList() {
		return serviceList;
	}
	/**
	 * 使用自訂 ApLisnter
	 * 使用 spring 配置檔案 Ap Listener property
	 * @param appListener
	 */
	public void setAppListener(IApListener appListener) {
		this.appListener = appListener;
	}

	/**
	 * Values used: -1 new, 1 initialized, 2 started, 3 stopped, 4 shut down.
	 */
	public int getServiceState() {
		return state;
	}

	public void setServiceState(int state) {
		this.state = state;
	}
}
// ---end of DefMain
