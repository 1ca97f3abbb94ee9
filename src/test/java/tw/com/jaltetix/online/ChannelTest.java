/*
 * Starts the server and client channels obtained as DefMain beans, waiting until each reports
 * ready, then sends a 9800 message through the client and expects a response with MTI 9810. setUp
 * must initialise DefMain through DefMainMock before the beans are looked up.
 */
package tw.com.jaltetix.online;

import java.util.Date;

import junit.framework.TestCase;
import junit.textui.TestRunner;

import tw.com.jaltetix.online.channel.TCPServerChannel;
import tw.com.jaltetix.util.ISODate;
import tw.com.jaltetix.util.ISOUtil;
import tw.com.jaltetix.util.Sequencer;

public class ChannelTest extends TestCase {

	public static void main(String[] args) {
		TestRunner.run(ChannelTest.class);
	}

	public ChannelTest(String arg0) {
		super(arg0);
	}

	protected void setUp() throws Exception {

		//init DefMain
		DefMainMock.initDefMain();


		super.setUp();
	}

	protected void tearDown() throws Exception {

		super.tearDown();
	}

	public void testSend() {
		// The "Client" and "Server" beans come from the DefMain setup done in setUp.
		Channel channel = (Channel)DefMain.getBean("Client");
		TCPServerChannel channelServer = (TCPServerChannel)DefMain.getBean("Server");
		Context ctx = new Context();

		ISOMsg msg = ctx.getIsoMsg();
		msg.setMTI("9800");
		msg.set(3, "000000");

		msg.set(7,ISODate.formatDate(new Date(), "yyyyMMddHHmmss"));
		// Field 11 takes a six-character value from the "TESTSEED" sequence.
		msg.set(11, Sequencer.getString("TESTSEED", 6));

		msg.set(32, "123456");
		msg.set(33, "223456");

		//等待server channel開啟
		while(channelServer.isChannelReady() != true){
			// Starts the service only when it is shut down; the loop has no time limit and polls
			// every second until ready.
			if(IService.SHUTDOWN == channelServer.getServiceState()){
				channelServer.startService();
			}
			ISOUtil.sleep(1000);
		}

		//等待server channel和client channel均開啟
		while(channel.isChannelReady() != true){
			// The client is started only after the server is ready, so it has something to connect
			// to.
			if(IService.SHUTDOWN == channel.getServiceState()){
				channel.startService();
			}
			ISOUtil.sleep(1000);
		}

		//測試送訊息
		Context respCtx = channel.send(ctx, 10000);

		// send is given 10000 as its wait limit.
		assertTrue(respCtx!=null);
		assertEquals("9810", respCtx.getMTI());
	}

}
