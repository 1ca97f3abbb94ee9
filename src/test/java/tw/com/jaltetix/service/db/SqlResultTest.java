/*
 * Runs real queries over a connection of the first configured DBService user and checks how
 * SqlResult lays out rows, keyed maps and column metadata. It also checks paging from a start row
 * with a page size. The queries use generate_series, so that database must provide it.
 */
package tw.com.jaltetix.service.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

import junit.framework.TestCase;

import tw.com.jaltetix.online.DefMainMock;
import tw.com.jaltetix.util.DisposeUtil;
import tw.com.jaltetix.util.SystemUtil;

public class SqlResultTest extends TestCase {

	/**
	 * Rows 4 and 5 of five, asked for from row 4 with a page of 3.
	 */
	public void testPaging() throws Exception {
		DefMainMock.initResource();
		String user = SystemUtil.loadProperties(DBService.CONFIG_PROPERTIES_FILENAME)
			.getProperty("dbservice.connection.usernames").split(",")[0];
		Connection conn = DBService.getDBService().getConnection(user);
		try {
			// The result set is opened scrollable and read-only for the paged constructor.
			Statement st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			String sql = "select i, 'r' || i as name from generate_series(1, 5) i";
			// Start row 4 with a page of 3 over five rows leaves only rows 4 and 5, so the record
			// count is 2.
			SqlResult sr = new SqlResult(sql, st.executeQuery(sql), 4, 3);
			assertEquals(2, sr.getRecordCount());
			assertEquals(2, sr.getColumnCount());
			Vector rows = (Vector) sr.getResultList().get(SqlResult.RESULT_VECTOR);
			assertEquals("r4", ((Vector) rows.get(0)).get(1));
			// Entry 1 of the keyed rows is the second returned row, row 5. Its key is "I" although
			// the query names the column in lowercase.
			HashMap last = (HashMap) ((Vector) sr.getResultList().get(SqlResult.HASHMAP_RESULT_VECTOR)).get(1);
			assertEquals(5, ((Number) last.get("I")).intValue());
			// Metadata entry 1 describes the second column, and its element 0 is the name,
			// uppercased as "NAME".
			assertEquals("NAME", ((Vector) ((Vector) sr.getResultList().get(SqlResult.METADATA_VECTOR)).get(1)).get(0));
		} finally {
			DisposeUtil.close(conn);
		}
	}

	/**
	 * A boolean column, which the driver reports as BIT, keeps its value.
	 */
	public void testBit() throws Exception {
		DefMainMock.initResource();
		String user = SystemUtil.loadProperties(DBService.CONFIG_PROPERTIES_FILENAME)
			.getProperty("dbservice.connection.usernames").split(",")[0];
		Connection conn = DBService.getDBService().getConnection(user);
		try {
			String sql = "select true as flag";
			SqlResult sr = new SqlResult(sql, conn.createStatement().executeQuery(sql));
			assertEquals(Boolean.TRUE, ((Vector) ((Vector) sr.getResultList().get(SqlResult.RESULT_VECTOR)).get(0)).get(0));
		} finally {
			DisposeUtil.close(conn);
		}
	}
}
