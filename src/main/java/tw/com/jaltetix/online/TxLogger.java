package tw.com.jaltetix.online;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * A transaction logger which writes the context to log4j at debug level.
 * 
 */
public class TxLogger {
	private static final Logger logger = Logger.getLogger(TxLogger.class);

	/**
	 * log transaction data
	 * 
	 * @param ctx
	 * @throws SQLException
	 */
	public void insert(Context ctx) throws SQLException {
		logger.debug(ctx);
	}

	public void insertOnlTxnErr(Context ctx) throws SQLException {
		logger.debug(ctx);
	}
}
