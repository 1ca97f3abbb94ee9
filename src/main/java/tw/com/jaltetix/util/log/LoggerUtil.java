package tw.com.jaltetix.util.log;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.TTCCLayout;

/**
 * <pre>
 * 類別名稱: 取得 log4j 的 Logger 物件。
 * 
 * 使用範例:
 *    Logger log = LoggerUtil.getLogger(this.getClass());
 *    ...
 *    log.info("test");
 *    ...
 * </pre>
 */
public class LoggerUtil {
    //constants
    private static final String PREFIX   = "log4je.";
    private static final String LOG4JE_LEVEL       = "log4je.level";   //$NON-NLS-1$
    private static final String LOG4JE_LOGDIR      = "log4je.logdir";  //$NON-NLS-1$
    private static final String LOG4JE_LOGENCODING = "log4je.logencoding";  //$NON-NLS-1$
    private static final String LOG4JE_PERCLASS    = "log4je.perclass";//$NON-NLS-1$

    private static final String LOG4J_FILE = "/log4j.properties"; //$NON-NLS-1$

    //log4j properties
    private static Properties prop = new Properties();

    //local setting
    private static String level;
    private static String logdir;
    private static String logencoding;
    private static String perclass;



    /*
     * 讀取 log4j properties
     * 在程序初始化時從 log4j.properties 檔抓取其設定。
     */
    static {
        InputStream is = null;
        try {
            is = LoggerUtil.class.getResourceAsStream(LOG4J_FILE);
            // getResourceAsStream gives null when log4j.properties is absent. load(null) then
            // throws, so the catch applies every default.
            prop.load(is);

            /*
             log level (default: ERROR)
             */
            String tmp = prop.getProperty(LOG4JE_LEVEL, "ERROR"); //$NON-NLS-1$
            // Only these five names are accepted, in any case; anything else becomes ERROR. This
            // guarantees getLogger always finds a non-null Level.
            if (("debug".equalsIgnoreCase(tmp))    //$NON-NLS-1$
                    ||("info".equalsIgnoreCase(tmp))   //$NON-NLS-1$
                    ||("warn".equalsIgnoreCase(tmp))  //$NON-NLS-1$
                    ||("error".equalsIgnoreCase(tmp))  //$NON-NLS-1$
                    ||("fatal".equalsIgnoreCase(tmp)) //$NON-NLS-1$
                    ) {
                level = tmp.toUpperCase();
            } else {
                level = "ERROR"; //$NON-NLS-1$
            }

            /*
             log directory (default: ${user.home}/logs)
             ex. log4je.logdir=c:\logs
             */
            tmp = prop.getProperty(LOG4JE_LOGDIR, ""); //$NON-NLS-1$
            //check logdir
            if ("".equals(tmp)) { //$NON-NLS-1$
                //get default logdir
                logdir = new StringBuilder(System.getProperty("user.home", "")).append("/").append("logs").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            } else {
                logdir = tmp;
            }

            /*
             log encoding (default: ${file.encoding})
             ex. log4je.logencoding=Big5
             */
            tmp = prop.getProperty(LOG4JE_LOGENCODING, System.getProperty("file.encoding", "Big5")); //$NON-NLS-1$
            try { //assign encoding
                "".getBytes(tmp); //$NON-NLS-1$
                logencoding = tmp;
            } catch (Exception ignore) {  //use default encoding
                logencoding = System.getProperty("file.encoding", "Big5"); //$NON-NLS-1$
            }

            /*
             log file per class (default: true)
             ex. log4je.perclass=false
             */
            tmp = prop.getProperty(LOG4JE_PERCLASS, "true"); //$NON-NLS-1$
            if (("true".equalsIgnoreCase(tmp))  //$NON-NLS-1$
                    ||("false".equalsIgnoreCase(tmp))) { //$NON-NLS-1$
                // Stored in lower case so later checks see only "true" or "false".
                perclass = tmp.toLowerCase();
            } else {
                perclass = "true"; //$NON-NLS-1$
            }
        } catch (Exception ignore) { //$UNHANDLED_EXCEPTION$
            // Any exception, even after some keys were parsed, resets all four settings to their
            // defaults together.
            level = "ERROR"; //$NON-NLS-1$
            logdir = new StringBuilder(System.getProperty("user.home", "")).append("/").append("logs").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            logencoding = System.getProperty("file.encoding", "Big5"); //$NON-NLS-1$
            perclass = "true"; //$NON-NLS-1$
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignore) {}
            }
        }

        // Backslashes become '/' so joins with "/" give one style of path; java.io.File accepts
        // '/' on Windows.
        logdir = logdir.replace('\\', '/');
        File f = new File(logdir);
        if (!f.exists()) {
            //create logs directory
            f.mkdirs();
        }
    }

    /**
     * 避免被實體化
     */
    protected LoggerUtil() {}

    /**
     * 取得 org.apache.log4j.Logger 物件。(封裝源頭用)
     * 
     * @param clazz 指定 Class
     * @return org.apache.log4j.Logger
     */
    public static Logger getLogger(Class clazz) {
        return getLogger(clazz.getName());
    }

    /**
     * 取得 org.apache.log4j.Logger 物件。(封裝源頭用)
     * 
     * @param name log4j category 名稱
     * @return org.apache.log4j.Logger
     */
    public static Logger getLogger(String name) {
        String realname = "";   //$NON-NLS-1$
        String pkgname = ""; //$NON-NLS-1$

        // The name must contain a '.', otherwise substring(0, -1) throws. For example,
        // "tw.com.jaltetix.A" gives pkgname "tw.com.jaltetix" and classname "A", with dir
        // logdir/tw/com/jaltetix.
        pkgname = name.substring(0, name.lastIndexOf('.'));
        String classname = name.substring(name.lastIndexOf('.') + 1);

        String dir = new StringBuilder(logdir).append("/").append(pkgname.replace('.', '/')).toString(); //$NON-NLS-1$
        dir = dir.replace('\\', '/');
        File f = new File(dir);
        if (!f.exists()) {
            //create logs directory
            f.mkdirs();
        }

        //assign log file name
        String filename = ""; //$NON-NLS-1$
        if ("true".equalsIgnoreCase(perclass)) { //$NON-NLS-1$
            //every class one log file
            realname = name;
            filename = new StringBuilder(dir).append("/").append(classname).append(".log").toString(); //$NON-NLS-1$
        } else {
            //every package one log file
            realname = pkgname;
            // Per package, the file is named with the dotted package, e.g.
            // logdir/tw/com/jaltetix/tw.com.jaltetix.log. The logger itself is still named by the full
            // name, so each class adds its own appender on that shared file.
            filename = new StringBuilder(dir).append("/").append(pkgname).append(".log").toString(); //$NON-NLS-1$
        }

        //get logger by name
        Logger log = Logger.getLogger(name);

        // If the directory could not be created, the logger is returned without a level,
        // additivity or appender change.
        if (!f.exists()) {
            return log;
        }

        //set log4j level 
        Level l = null;
        if ("debug".equalsIgnoreCase(level)) { //$NON-NLS-1$
            l = Level.DEBUG;
        } else if ("info".equalsIgnoreCase(level)) { //$NON-NLS-1$
            l = Level.INFO;
        } else if ("warn".equalsIgnoreCase(level)) { //$NON-NLS-1$
            l = Level.WARN;
        } else if ("error".equalsIgnoreCase(level)) { //$NON-NLS-1$
            l = Level.ERROR;
        } else if ("fatal".equalsIgnoreCase(level)) { //$NON-NLS-1$
            l = Level.FATAL;
        }
        // Additivity is turned off next, so messages do not also reach parent and root appenders.
        log.setLevel(l);

        //set additivity
        log.setAdditivity(false);

        // An earlier call for this name already added the appender named by the file.
        if (log.getAppender(filename) != null) {
            return log;
        }

        //create log file appender (daily or normal)
        FileAppender appender = null;
        Layout layout = new TTCCLayout();
        // The key is built from realname, e.g. "log4je.tw.com.jaltetix.A.daily". It is only honoured
        // in per-class mode.
        String tmp = prop.getProperty(new StringBuilder(PREFIX).append(realname).append(".daily").toString(), "false");  //$NON-NLS-1$ //$NON-NLS-2$
        if (("true".equalsIgnoreCase(perclass))  //$NON-NLS-1$
                &&("true".equalsIgnoreCase(tmp))) { //$NON-NLS-1$
            try {
                //rollover at midnight each day
                appender = new DailyRollingFileAppender(layout, filename, "'.'yyyy-MM-dd"); //$NON-NLS-1$
                appender.setEncoding(logencoding);
                appender.activateOptions();
            } catch (Exception ignore) { //$UNHANDLED_EXCEPTION$
                appender = null;
            }
        } else { //class or package
            try {
                appender = new FileAppender(layout, filename, true);
                appender.setEncoding(logencoding);
                appender.activateOptions();
            } catch (Exception ignore) { //$UNHANDLED_EXCEPTION$
                appender = null;
            }
        }
        //add logger appender
        if (appender != null) {
            // log4j returns the same Logger for a name; the appender takes the file's name, so a
            // later call for this name finds it above and adds no second one.
            appender.setName(filename);
            log.addAppender(appender);
        }

        return log;
    }

    /**
     * 取得 org.apache.log4j.Logger 的 RootLogger。使用本方法取得 log 物件，不套用本類別的設定。
     * @return org.apache.log4j.Logger
     */
    public static Logger getRootLogger() {
        return Logger.getRootLogger(); 
    }
}
