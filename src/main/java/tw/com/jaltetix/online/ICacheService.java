/*
 * Reloads cached data, either all of it or one given ICacheTb table.
 */
package tw.com.jaltetix.online;

import java.sql.SQLException;

public interface ICacheService {
	void reload() throws SQLException;
	void reload(ICacheTb cacheTb)  throws SQLException;
}
// ---end of ICacheService
