/*
 * Opens JDBC connections per user name, with each user's url and password read from a properties
 * file. Runs queries and updates on a connection the caller supplies and returns SqlResult
 * objects. One lazily created instance holds the settings. getConnection leaves closing the
 * connection to the caller, while select and sqlAction close their own statements and result sets.
 */
package tw.com.jaltetix.service.db;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

import tw.com.jaltetix.util.DisposeUtil;
import tw.com.jaltetix.util.SystemUtil;

/**
 * 依連線使用者名稱取得 JDBC 連線, 執行 SQL 並以 SqlResult 傳回結果
 * 設定檔 CONFIG_PROPERTIES_FILENAME:
 * dbservice.connection.usernames=u1,u2
 * dbservice.connection.u1.url=jdbc:...
 * dbservice.connection.u1.password=...
 */
public class DBService {
	private static final Logger logger = Logger.getLogger(DBService.class);
	/** 連線設定檔 */
	public static final String CONFIG_PROPERTIES_FILENAME = "config" + File.separator + "dbservice.properties";
	/**
	 * Each user's keys are this prefix plus the user name plus ".url" or ".password".
	 */
	private static final String PREFIX = "dbservice.connection.";

	private static DBService dbService = null;

	private Properties props;

	private DBService() {
		// Settings are read only once, when the single instance is created.
		props = SystemUtil.loadProperties(CONFIG_PROPERTIES_FILENAME);
	}

	public static synchronized DBService getDBService() {
		if( dbService == null )
			dbService = new DBService();
		return dbService;
	}

	/**
	 * 以該使用者的 url 與 password 開啟新連線, 用完由呼叫者關閉
	 * @param userName 連線使用者名稱 (dbservice.connection.usernames 之一)
	 */
	public Connection getConnection(String userName) throws SQLException {
		// The user name also serves as the JDBC user, and each call opens a new connection.
		return DriverManager.getConnection(
			props.getProperty(PREFIX + userName + ".url"),
			userName,
			props.getProperty(PREFIX + userName + ".password"));
	}

	/**
	 * 執行查詢
	 */
	public SqlResult select(String sql, Connection conn) throws SQLException {
		return select(sql, null, conn);
	}

	/**
	 * 執行查詢, params 依序代入 sql 中的 ?
	 */
	public SqlResult select(String sql, Vector params, Connection conn) throws SQLException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			if( logger.isDebugEnabled() )
				logger.debug("select:" + sql + " " + params);
			ps = conn.prepareStatement(sql);
			// JDBC parameters are numbered from 1; a null params binds none.
			for( int i = 0; params != null && i < params.size(); i++ )
				ps.setObject(i + 1, params.get(i));
			rs = ps.executeQuery();
			// The SqlResult is built while rs is still open. The finally block then closes rs and
			// ps, even when the query throws.
			return new SqlResult(sql, rs);
		} finally {
			DisposeUtil.close(rs);
			DisposeUtil.close(ps);
		}
	}

	/**
	 * 執行 select count(*) 類的查詢, 傳回第一列第一欄的數值
	 */
	public int count(String sql, Connection conn) throws SQLException {
		// With no rows, selectSingleValue gives null and parseInt throws NumberFormatException.
		return Integer.parseInt(selectSingleValue(select(sql, conn)));
	}

	/**
	 * 第一列第一欄的值, 無資料時為 null
	 */
	public static String selectSingleValue(SqlResult sr) {
		// Each row is a Vector of column values, so element 0 of row 0 is the first column of the
		// first row.
		Vector rows = (Vector) sr.getResultList().get(SqlResult.RESULT_VECTOR);
		if( rows.isEmpty() )
			return null;
		Object value = ((Vector) rows.get(0)).get(0);
		return (value == null) ? null : value.toString();
	}

	/**
	 * 執行 insert, update, delete 等, SqlResult 的 record count 為異動筆數
	 */
	public SqlResult sqlAction(String sql, Connection conn) throws SQLException {
		Statement stmt = null;
		try {
			if( logger.isDebugEnabled() )
				logger.debug("sqlAction:" + sql);
			stmt = conn.createStatement();
			// The row count from executeUpdate is wrapped together with the SQL.
			return new SqlResult(sql, stmt.executeUpdate(sql));
		} finally {
			DisposeUtil.close(stmt);
		}
	}
}
