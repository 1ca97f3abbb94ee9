package tw.com.jaltetix.online;

import org.apache.log4j.Logger;

/**
 * <code>{@link Context}</code><p>
 * <code>{@link JMSEmptyController}</code><br>
 * 記錄所有的封包紀錄 
 *
 */
public class IOLogger {
	private static final Logger logger = Logger.getLogger(IOLogger.class);
	/**
	 * 將 Context Object 寫入 debug 日誌
	 * @param c
	 */
	public void insert(Context c) {
		// Writes the Context's string form at debug level only; nothing is logged when debug is
		// off.
		logger.debug(c);
	}
}
