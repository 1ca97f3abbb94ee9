package tw.com.jaltetix.util.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;

import tw.com.jaltetix.util.date.DateUtil;
import tw.com.jaltetix.util.string.StringUtil;

/**
 * <pre>
 * 類別名稱: 一般log file 的實體。
 * 
 * 功能說明:
 *       在指定的目錄之下依 yyyyMMdd 產生目錄, 如果沒有指定檔名, 則產生 [prefix_]今日時間字串.log 的檔案, 然後紀錄.
 * 
 * 建構資料:
 *       dir 為指定要寫入的根目錄, 而 prefix 則為檔案名稱的前面一部分. writeLog 直接寫入檔案(blocking)
 * 
 * 使用範例:
 *         LogFile logfile = new LogFile("d:\\test\\log\\", "TAT", "Big5", true, true, true);
 *         logfile.writeLog("a");
 *         logfile.writeLog("b");
 *         logfile.close();
 *         logfile = null;
 * </pre>
 */
public class LogFile {
    private static final String USER_HOME = System.getProperty("user.home", "");
    private static final String ENCODING = System.getProperty("file.encoding", "Big5"); //$NON-NLS-1$  //$NON-NLS-2$

    //default: ${user.home}/yyyyMMdd/今日時間字串.log
    private String dir         = "";
    private String prefix      = "";
    private String name        = "";
    private String encoding    = "";
    private boolean append      = false;
    private boolean timeStamp   = false;
    private boolean showConsole = true;

    private String fullName = "";
    private PrintWriter logFile = null;

    /**
     * 會寫入 ${user.home}/yyyyMMdd/今日時間字串.log, encoding 為 ${file.encoding}
     */
    public LogFile() {
        this(null, null, null, ENCODING, false, true, true);
    }

    /**
     * 會寫入 ${user.home}/yyyyMMdd/今日時間字串.log
     * 
     * @param append   是否追加
     * @param timeStamp  是否寫入時間戳
     * @param showConsole 是否顯示在console
     */
    public LogFile(boolean append, boolean timeStamp, boolean showConsole) {
        this(null, null, null, ENCODING, append, timeStamp, showConsole);
    }

    /**
     * 會寫入 ${user.home}/yyyyMMdd/今日時間字串.log
     * 
     * @param encoding 指定編碼
     * @param append  是否追加
     * @param timeStamp 是否寫入時間戳
     * @param showConsole 是否顯示在console
     */
    public LogFile(String encoding, boolean append, boolean timeStamp,
            boolean showConsole) {
        this(null, null, null, encoding, append, timeStamp, showConsole);
    }

    /**
     * 會寫入 指定路徑/yyyyMMdd/今日時間字串.log
     * 
     * @param dir    指定目錄位置
     * @param encoding 指定編碼
     * @param append   是否追加
     * @param timeStamp  是否寫入時間戳
     * @param showConsole 是否顯示在console
     */
    public LogFile(String dir, String encoding, boolean append, boolean timeStamp,
            boolean showConsole) {
        this(dir, null, null, encoding, append, timeStamp, showConsole);
    }

    /**
     * 會寫入 指定路徑/yyyyMMdd/prefix_今日時間字串.log
     * 
     * @param dir    指定目錄位置
     * @param prefix   指定檔名前綴
     * @param encoding 指定編碼
     * @param append   是否追加
     * @param timeStamp  是否寫入時間戳
     * @param showConsole 是否顯示在console
     */
    public LogFile(String dir, String prefix, String encoding, boolean append, boolean timeStamp,
            boolean showConsole) {
        this(dir, prefix, null, encoding, append, timeStamp, showConsole);
    }

    /**
     * 會寫入 指定路徑/yyyyMMdd/name
     * 
     * @param dir    指定目錄位置
     * @param prefix   指定檔名前綴
     * @param name    指定的檔案名稱
     * @param encoding 指定編碼
     * @param append   是否追加
     * @param timeStamp  是否寫入時間戳
     * @param showConsole 是否顯示在console
     */
    public LogFile(String dir, String prefix, String name,
            String encoding, boolean append, boolean timeStamp,
            boolean showConsole) {
        this.dir = dir;
        this.prefix = prefix;
        this.name = name;
        //check encoding
        try {
            "".getBytes(encoding); //$NON-NLS-1$
            // Reached only when the getBytes probe above accepted the name. An unknown name or a
            // null encoding lands in the catch and falls back to ENCODING.
            this.encoding = encoding;
        } catch (Exception ignore) {
            this.encoding = ENCODING;
        }
        this.append = append;
        this.timeStamp = timeStamp;
        this.showConsole = showConsole;

        StringBuffer sb = new StringBuffer();
        if (StringUtil.isEmpty(this.dir)) {
            // Exactly one trailing separator is dropped so the join below does not double it. An
            // empty user.home yields a path starting at the root separator.
            if (USER_HOME.endsWith(File.separator)) {
                sb.append(USER_HOME.substring(0, USER_HOME.length() - 1));
            } else {
                sb.append(USER_HOME);
            }
        } else {
            if (this.dir.endsWith(File.separator)) {
                sb.append(this.dir.substring(0, this.dir.length() - 1));
            } else {
                sb.append(this.dir);
            }
        }
        String dateTime = DateUtil.getTodayString();
        sb.append(File.separator);
        // The first 8 characters of today's string name the day directory (yyyyMMdd per the class
        // description). A string shorter than 8 would throw StringIndexOutOfBoundsException.
        sb.append(dateTime.substring(0, 8));
        //create dir 
        File f = new File(sb.toString());
        // The mkdirs result is ignored; if it fails, the open below fails too.
        f.mkdirs();
        sb.append(File.separator);
        if (StringUtil.isEmpty(this.name)) {
            if (! StringUtil.isEmpty(this.prefix)) {
                sb.append(this.prefix);
                sb.append("_");
            }
            // The same dateTime is used for the directory and the file name, so both match. The
            // name is fixed at construction and never rolls over at midnight.
            sb.append(dateTime);
            sb.append(".log"); //$NON-NLS-1$
        } else {
            // An explicit name is used as given, and prefix is then ignored.
            sb.append(this.name);
        }
        fullName = sb.toString();
        try {
            // The PrintWriter flushes on each println, so each line is in the file once written.
            // When append is false an existing file is truncated. Any failure, including a missing
            // directory, leaves logFile null; writeLog then writes only to the console, and only
            // if showConsole is set.
            logFile = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fullName, this.append), this.encoding), true);
        } catch (Exception ignore) {
            logFile = null;
        }
    }

    /**
     * 傳回完整的檔案路徑
     * 
     * @return 完整的檔案路徑
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * 關閉現在所有開啟的資源。
     */
    public void close() {
        // logFile is not nulled afterwards, so later writes go to a closed PrintWriter and are
        // silently dropped.
        if (logFile != null) {
            try {
                logFile.close();
            } catch (Exception e) {}
        }
    }

    /**
     * 寫入 log 檔案
     * @param msg 要寫入的資料( String 型別 )
     */
    public void writeLog(String msg) {
        writeLog((Object) msg);
    }

    /**
     * 寫入 log 檔案
     * @param o 要寫入的物件 ( 呼叫其 toString 方法, 來顯示訊息 )
     */
    public void writeLog(Object o) {
        writeLog(o, null);
    }

    /**
     * 寫入 log 檔案
     * @param msg 要寫入的資料( String 型別 )
     * @param t 要寫入的錯誤 ( stacktrace )
     */
    public void writeLog(String msg, Throwable t) {
        writeLog((Object) msg, t);
    }

    /**
     * 寫入 log 檔案
     * @param o 要寫入的物件 ( 呼叫其 toString 方法, 來顯示訊息 )
     * @param t 要寫入的錯誤 ( stacktrace )
     */
    public void writeLog(Object o, Throwable t) {
        StringBuffer sb = new StringBuffer();
        if (timeStamp) {
            sb.append(new Date());
            sb.append(":"); //$NON-NLS-1$
        }
        if (o == null) {
            sb.append("null object!"); //$NON-NLS-1$
        } else {
            sb.append(o.toString());
        }
        if (showConsole) {
            System.out.println(sb.toString());
        }
        if (logFile != null) {
            logFile.println(sb.toString());
        }
        // The stack trace follows the message line, in the same destinations as the message.
        if (t != null) {
            if (showConsole) {
                t.printStackTrace(System.out);
            }
            if (logFile != null) {
                t.printStackTrace(logFile);
            }
        }
    }

    /** 
     * finalize 
     * @see java.lang.Object#finalize() 
     */
    @Override
    public void finalize() {
        // This only covers a caller who never called close(), and it runs whenever the collector
        // decides.
        close();
        try {
            super.finalize();
        } catch (Throwable e) {}
    }
}
