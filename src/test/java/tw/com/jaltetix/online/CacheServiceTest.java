/*
 * Checks that CacheService.initService fills a SqlCacheTb from a database. It builds a
 * BasicDataSource from the DBService properties, registers one table whose query is select * from
 * dbtest, and runs initService. It then expects at least one record in that table's result.
 */
package tw.com.jaltetix.online;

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
		// The usernames property is a comma-separated list and only its first entry is used; that
		// entry also keys the url and password properties, so a list a,b reads
		// dbservice.connection.a.url.
		String user = p.getProperty("dbservice.connection.usernames").split(",")[0];
		BasicDataSource ds = new BasicDataSource();
		ds.setUrl(p.getProperty("dbservice.connection." + user + ".url"));
		ds.setUsername(user);
		ds.setPassword(p.getProperty("dbservice.connection." + user + ".password"));
		SqlCacheTb tb = new SqlCacheTb();
		tb.setSql("select * from dbtest");
		CacheService cs = new CacheService();
		cs.setDataSource(ds);
		cs.getCacheTbList().add(tb);
		// The data source is closed in finally even if initService throws; the assertion runs
		// after the close and reads the result tb already holds.
		try {
			cs.initService();
		} finally {
			ds.close();
		}
		assertTrue(tb.getResult().getRecordCount() > 0);
	}
}
