package tw.com.jaltetix.online;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import tw.com.jaltetix.service.db.DBService;
import tw.com.jaltetix.service.db.SqlResult;

/**
 * 以一段 SQL 載入的 cache table
 * CacheService reload 時重新查詢並保留查詢結果
 */
public class SqlCacheTb implements ICacheTb {
	private static final Logger logger = Logger.getLogger(SqlCacheTb.class);
	/**
	 * 載入資料的 SQL
	 */
	private String sql;
	/**
	 * 最近一次載入的結果
	 */
	private volatile SqlResult result;

	/* (non-Javadoc)
	 * @see tw.com.jaltetix.online.ICacheTb#reload(java.sql.Connection)
	 */
	public void reload(Connection conn) throws SQLException {
		result = DBService.getDBService().select(sql, conn);
		logger.info("reload " + sql + " rows:" + result.getRecordCount());
	}

	public SqlResult getResult() {
		return result;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
}
// ---end of SqlCacheTb
