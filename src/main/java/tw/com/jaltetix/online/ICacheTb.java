/*
 * Reloads one cache table through a caller-supplied JDBC connection, declaring SQLException.
 */
package tw.com.jaltetix.online;

import java.sql.Connection;
import java.sql.SQLException;

public interface ICacheTb {
	void reload(Connection conn)  throws SQLException;
}
// ---end of ICacheTb
