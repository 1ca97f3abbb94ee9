/*
 * Checks DBService against the configured database. setUp loads mock resources and fetches the
 * service before each test, and tearDown clears the reference. testConnection opens and closes a
 * connection for each name in the comma-separated dbservice.connection.usernames property, then
 * runs query checks with the first name. Those checks take a table from the database metadata and
 * compare single-value results of a plain select and a parameterized select.
 */
package tw.com.jaltetix.service.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import junit.framework.TestCase;

import tw.com.jaltetix.online.DefMainMock;
import tw.com.jaltetix.util.DisposeUtil;
import tw.com.jaltetix.util.SystemUtil;

public class DBServiceTest extends TestCase {

	private static DBService dBService = null;

	protected void setUp() throws Exception {
		super.setUp();
		DefMainMock.initResource();
		DBServiceTest.dBService = DBService.getDBService();
	}

	protected void tearDown() throws Exception {
        DBServiceTest.dBService = null;
		super.tearDown();
	}

	/*
	 * Test method for 'tw.com.jaltetix.service.db.DBService.getConnection()'
	 */
	public void testConnection() throws SQLException {
        Properties props = SystemUtil.loadProperties(DBService.CONFIG_PROPERTIES_FILENAME);
        String userNames = props.getProperty("dbservice.connection.usernames");
        StringTokenizer st = new StringTokenizer(userNames, ",");
        String connUserName = null;
        Connection conn = null;
        while (st.hasMoreTokens()) {
            connUserName = st.nextToken();
            try {
                System.out.println("connUserName:" + connUserName);
                conn = dBService.getConnection(connUserName);
            } finally {
                DisposeUtil.close(conn);
            }
        }

        // The first tokenizer is used up by the loop, so a new one is needed to read the first
        // user name again.
        st = new StringTokenizer(userNames, ",");
        connUserName = st.nextToken();
		selectConn(connUserName);
    }

	private void selectConn(String connUserName) throws SQLException {

		Connection conn = null;
		String tablename = null;
		try{
			conn = dBService.getConnection(connUserName);
			DatabaseMetaData meta = conn.getMetaData();
			
			ResultSet rs = meta.getTables(null, null, "%", new String[] {"TABLE"});
			// Only the first table found is used; if the database has no tables, no assertion runs
			// and the test still passes.
			if(rs.next()) {
				tablename = rs.getString(3);
				System.out.println(tablename);
				SqlResult sr = dBService.select(
					"select 1+1 from " + tablename + " ", conn);
				assertNotNull(sr);
		
                int count = dBService.count("select count(*) from " + tablename + " ", conn);
                System.out.println(":" + count);

				String res = DBService.selectSingleValue(sr);
				assertEquals("2", res);
				
				// The single value fills the one ? placeholder, so 1+? works out as 1+2, which is
				// why "3" is expected below.
				Vector param = new Vector();
				param.add("2");
				sr = dBService.select(
					"select 1+? from " + tablename + " ", param, conn);
				assertNotNull(sr);
				
				res = DBService.selectSingleValue(sr);
				assertEquals("3", res);
			}
		}finally{
			DisposeUtil.close(conn);
		}
	}
}
