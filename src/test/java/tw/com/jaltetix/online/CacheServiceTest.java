package tw.com.jaltetix.online;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import junit.framework.TestCase;

import org.apache.commons.dbcp.BasicDataSource;

import tw.com.jaltetix.service.db.DBService;
import tw.com.jaltetix.util.SystemUtil;

public class CacheServiceTest extends TestCase {

	/**
	 * initService (what the AP calls at start) reloads each listed table over the dataSource.
	 */
	public void testInitServiceReloads() throws Exception {
		DefMainMock.initResource();
		Properties p = SystemUtil.loadProperties(DBService.CONFIG_PROPERTIES_FILENAME);
		String user = p.getProperty("dbservice.connection.usernames").split(",")[0];
		BasicDataSource ds = new BasicDataSource();
		ds.setUrl(p.getProperty("dbservice.connection." + user + ".url"));
		ds.setUsername(user);
		ds.setPassword(p.getProperty("dbservice.connection." + user + ".password"));
		final int[] rows = { -1 };
		CacheService cs = new CacheService();
		cs.setDataSource(ds);
		cs.getCacheTbList().add(new ICacheTb() {
			public void reload(Connection conn) throws SQLException {
				rows[0] = DBService.getDBService().count("select count(*) from dbtest", conn);
			}
		});
		try {
			cs.initService();
		} finally {
			ds.close();
		}
		assertTrue(rows[0] > 0);
	}
}
