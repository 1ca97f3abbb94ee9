/*
 * Checks AgentMBean's record trimming, a status query racing a recording thread, and the DB_ERR
 * flag against a configured database.
 */
package tw.com.jaltetix.online.mbean;

import java.util.HashMap;
import java.util.Properties;

import junit.framework.TestCase;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.dbcp.BasicDataSource;

import tw.com.jaltetix.service.db.DBService;
import tw.com.jaltetix.util.SystemUtil;

public class AgentMBeanTest extends TestCase {

    public AgentMBeanTest(String name) {
	super(name);
    }

    protected void setUp() throws Exception {
	super.setUp();
    }

    protected void tearDown() throws Exception {
	super.tearDown();
    }

    public void testMonitorTxnLongString() {
	AgentMBean agent = new AgentMBean();

	// 紀錄少於queue size的交易資料
	for (int i=0; i<3; i++){
	    agent.monitorTxn(i, String.valueOf(1000+i));
	}

	// 取得交易資料
	String info = agent.queryStatus();
	JSONObject json = JSONObject.fromObject(info.toString());
	JSONArray jsonArr = json.getJSONArray(AgentMBean.TX_DATA);	// 交易資料
	assertEquals(3, jsonArr.size());

	// 紀錄多於queue size的交易資料
	for (int i=0; i<10; i++){
	    agent.monitorTxn(i+100, String.valueOf(1100+i));
	}

	info = agent.queryStatus();
	json = JSONObject.fromObject(info.toString());
	jsonArr = json.getJSONArray(AgentMBean.TX_DATA);	// 交易資料
	// Thirteen records with the default cacheSize of 10 keep only the last ten, codes 1100 to
	// 1109, oldest first.
	assertEquals(agent.getCacheSize(), jsonArr.size());

	HashMap map = (HashMap)JSONObject.toBean(jsonArr.getJSONObject(0), HashMap.class);
	assertEquals("1100", map.get(AgentMBean.TX_RCODE));
	map = (HashMap)JSONObject.toBean(jsonArr.getJSONObject(9), HashMap.class);
	assertEquals("1109", map.get(AgentMBean.TX_RCODE));
    }

    /**
     * A status query while another thread records transactions reads the list as it stands.
     */
    public void testQueryStatusWhileRecording() throws Exception {
	final AgentMBean agent = new AgentMBean();
	// Records until interrupted; the join after interrupt makes sure the thread has stopped before
	// the test returns.
	Thread recorder = new Thread() {
	    public void run() {
		while (!isInterrupted()){
		    agent.monitorTxn(0, "0000");
		}
	    }
	};
	recorder.start();
	try {
	    // The test passes if none of these queries throws while the list is being changed.
	    for (int i=0; i<200; i++){
		agent.queryStatus();
	    }
	} finally {
	    recorder.interrupt();
	    recorder.join();
	}
    }

    /**
     * DB_ERR is false while the dataSource gives connections, true once it can't.
     */
    public void testDbErr() throws Exception {
	Properties p = SystemUtil.loadProperties(DBService.CONFIG_PROPERTIES_FILENAME);
	// Uses the first name in the comma-separated user list to read that user's url and password,
	// so the configured database must be reachable for the first assertion.
	String user = p.getProperty("dbservice.connection.usernames").split(",")[0];
	BasicDataSource ds = new BasicDataSource();
	ds.setUrl(p.getProperty("dbservice.connection." + user + ".url"));
	ds.setUsername(user);
	ds.setPassword(p.getProperty("dbservice.connection." + user + ".password"));
	AgentMBean agent = new AgentMBean();
	agent.setDataSource(ds);
	assertFalse(JSONObject.fromObject(agent.queryStatus()).getBoolean(AgentMBean.DB_ERR));
	// After close, the data source no longer hands out connections, so isDbOK returns false and
	// DB_ERR becomes true.
	ds.close();
	assertTrue(JSONObject.fromObject(agent.queryStatus()).getBoolean(AgentMBean.DB_ERR));
    }
}
