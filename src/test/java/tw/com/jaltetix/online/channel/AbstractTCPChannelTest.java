package tw.com.jaltetix.online.channel;

import java.util.Date;

import junit.framework.TestCase;
import junit.textui.TestRunner;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.DefMain;
import tw.com.jaltetix.online.DefMainMock;
import tw.com.jaltetix.online.ISOMsg;
import tw.com.jaltetix.util.ISODate;
import tw.com.jaltetix.util.ISOUtil;
import tw.com.jaltetix.util.Sequencer;

public class AbstractTCPChannelTest extends TestCase {

	public static void main(String[] args) {
		TestRunner.run(AbstractTCPChannelTest.class);
	}

	public AbstractTCPChannelTest(String arg0) {
		super(arg0);
	}

	@Override
	protected void setUp() throws Exception {
		DefMainMock.initDefMain();
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testSend() {
		TCPClientChannel client = (TCPClientChannel) DefMain.getBean("Client");
		Context ctx = new Context();
		ISOMsg msg = ctx.getIsoMsg();
		msg.setMTI("9800");
		msg.set(3, "000000");
		msg.set(7, ISODate.formatDate(new Date(), "yyyyMMddHHmmss"));
		msg.set(11, Sequencer.getString("TESTSEED", 6));
		msg.set(32, "123456");
		msg.set(33, "223456");
		
		// send msg
		ISOUtil.sleep(2000L);
		
		boolean isSend = client.send(ctx);
		ISOUtil.sleep(1000L);
		
		assertTrue(isSend);
		
		ISOUtil.sleep(1000L);
	}
	
	
	public void testReceiveContext() {
	}
}
