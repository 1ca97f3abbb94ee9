package tw.com.jaltetix.online;

import java.util.Date;

import junit.framework.TestCase;

import tw.com.jaltetix.online.channel.JobRunnerFactoryWithDummyAuth;
import tw.com.jaltetix.online.channel.TCPServerChannel;
import tw.com.jaltetix.util.ISODate;
import tw.com.jaltetix.util.ISOUtil;
import tw.com.jaltetix.util.Sequencer;

/**
 * Messages sent by the default AP's Client to its Server.
 */
public class DefaultApTest extends TestCase {

	private Channel client;

	protected void setUp() throws Exception {
		DefMainMock.initDefMain();
		client = (Channel) DefMain.getBean("Client");
		while (!client.isChannelReady()) {
			ISOUtil.sleep(200);
		}
	}

	private Context request(String mti, String pcode) {
		Context ctx = new Context();
		ISOMsg msg = ctx.getIsoMsg();
		msg.setMTI(mti);
		msg.set(3, pcode);
		msg.set(7, ISODate.formatDate(new Date(), "yyyyMMddHHmmss"));
		msg.set(11, Sequencer.getString("DefaultApTest", 6));
		return ctx;
	}

	/**
	 * 9800 sign on and echo are answered by MgmtController with 00 (the Server answers the echo
	 * after the sign on has started the AP). Sign off stops the whole AP, the Client with it, so
	 * it is handed to the Mediator here.
	 */
	public void testNetworkMgmt() {
		String[] pcode = { "000001", "000000" };
		for (int i = 0; i < pcode.length; i++) {
			Context resp = client.send(request("9800", pcode[i]), 5000);
			assertNotNull(pcode[i], resp);
			assertEquals("9810", resp.getMTI());
			assertEquals("00", resp.getIsoMsg().getString(39));
		}
		DefMain main = (DefMain) DefMain.getBean("Main");
		Context resp = ((Mediator) DefMain.getBean("Mediator")).onMessage(request("9800", "000002"));
		assertEquals("00", resp.getIsoMsg().getString(39));
		assertEquals(IService.STOP, main.getServiceState());
		main.startService();
	}

	/**
	 * A 0100 without field 2 fails the Server's MFieldsValidator and is rejected with B8.
	 */
	public void testValidatorReject() {
		Context req = request("0100", "000000");
		req.getIsoMsg().set(4, "000000000100");
		Context resp = client.send(req, 5000);
		assertNotNull(resp);
		assertEquals("0110", resp.getMTI());
		assertEquals("B8", resp.getIsoMsg().getString(39));
	}

	/**
	 * With JobRunnerFactoryWithDummyAuth the Server approves a request carrying field 22 itself.
	 */
	public void testDummyAuth() {
		TCPServerChannel server = (TCPServerChannel) DefMain.getBean("Server");
		server.setJobRunnerFactory(new JobRunnerFactoryWithDummyAuth());
		Context req = request("0100", "000000");
		req.getIsoMsg().set(22, "021");
		Context resp = client.send(req, 5000);
		assertNotNull(resp);
		assertEquals("00", resp.getIsoMsg().getString(39));
	}
}
