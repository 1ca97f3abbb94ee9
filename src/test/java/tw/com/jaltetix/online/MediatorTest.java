/*
 * Runs a 9800 echo end to end through the default application's Client channel, then checks the
 * response two ways: the AgentMBean's JSON status over JMX, and the last lines of the statistic
 * log that StatisticWriter writes.
 */
package tw.com.jaltetix.online;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.management.ObjectName;

import junit.framework.TestCase;
import junit.textui.TestRunner;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import tw.com.jaltetix.online.mbean.AgentMBean;
import tw.com.jaltetix.util.ISOUtil;

public class MediatorTest extends TestCase {
	public static void main(String[] args) {
		TestRunner.run(MediatorTest.class);
	}

	/**
	 * @param arg0
	 */
	public MediatorTest(String arg0) {
		super(arg0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		DefMainMock.initDefMain();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * A 9800 echo from the default AP's Client passes the Server's Mediator: the AgentMBean keeps
	 * the response (queryStatus, called through JMX) and the statistic file gets one line for it.
	 */
	public void testOnMessage() throws Exception {
		Channel client = (Channel) DefMain.getBean("Client");
		// Polls every 200 ms with no limit, so the test blocks until the channel is ready.
		while (!client.isChannelReady()) {
			ISOUtil.sleep(200);
		}
		Context req = new Context();
		req.getIsoMsg().setMTI("9800");
		req.getIsoMsg().set(3, "000000");
		req.getIsoMsg().set(11, "000123");
		assertNotNull(client.send(req, 5000));
		JSONArray data = null;
		// Up to 20 polls of 100 ms, about two seconds, for the status data to become non-empty.
		for (int i = 0; i < 20 && (data == null || data.isEmpty()); i++) {
			ISOUtil.sleep(100);
			String status = (String) ManagementFactory.getPlatformMBeanServer().invoke(
					new ObjectName("tw.com.jaltetix:name=AgentMBean"), "queryStatus", null, null);
			data = JSONObject.fromObject(status).getJSONArray(AgentMBean.TX_DATA);
		}
		assertEquals(1, data.size());
		assertEquals("0000", data.getJSONObject(0).getString(AgentMBean.TX_RCODE));
		List<String> lines = Files.readAllLines(Paths.get("log/loyalty/statistic.log"));
		// The last line must be this echo's record, three 8-digit millisecond counts and its uuid;
		// the line before must not be a record, so no other transaction was logged.
		assertTrue(lines.get(lines.size() - 1).matches("\\d{8},\\d{8},\\d{8}," + req.uuid()));
		assertFalse(lines.get(lines.size() - 2).matches("\\d{8},.*"));
	}
}
