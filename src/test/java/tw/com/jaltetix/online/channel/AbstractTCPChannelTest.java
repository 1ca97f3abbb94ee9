/*
 * JUnit tests for TCP channels. One sends a context through the "Client" bean set up by
 * DefMainMock. The other starts a multi-connection server and checks that a frame whose body
 * arrives in two writes is still read and answered.
 */
package tw.com.jaltetix.online.channel;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Date;

import junit.framework.TestCase;
import junit.textui.TestRunner;

import tw.com.jaltetix.online.Channel;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.DefMain;
import tw.com.jaltetix.online.DefMainMock;
import tw.com.jaltetix.online.ISOMsg;
import tw.com.jaltetix.online.packager.JSONPackager;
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
		
		// The two-second pause before this gives the client time to connect, since send returns
		// false on a socket that is not connected.
		boolean isSend = client.send(ctx);
		ISOUtil.sleep(1000L);
		
		assertTrue(isSend);
		
		ISOUtil.sleep(1000L);
	}
	
	
	public void testReceiveContext() {
	}

	/**
	 * A frame whose body comes in two TCP segments is read whole and answered.
	 */
	public void testReceiveSplitFrame() throws Exception {
		Header header = ChannelKindsTest.lenHeader();
		TCPServerMultiChannel server = new TCPServerMultiChannel("Split", "127.0.0.1", 18095);
		server.setHeader(header);
		server.setPkger(new JSONPackager());
		server.setCtxListener(ChannelKindsTest.answerOn(server));
		server.startService();
		ChannelKindsTest.waitReady(new Channel[] { server });
		byte[] raw = new JSONPackager().pack(ChannelKindsTest.request("000001"));
		Socket socket = new Socket("127.0.0.1", 18095);
		try {
			socket.setSoTimeout(5000);
			OutputStream out = socket.getOutputStream();
			// The header and the first five body bytes go out first and the rest follows 500 ms
			// later, so the server sees the body in separate segments.
			out.write(header.genHeader(raw.length, null));
			out.write(raw, 0, 5);
			out.flush();
			ISOUtil.sleep(500);
			out.write(raw, 5, raw.length - 5);
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// The reply is read as a big-endian two-byte length followed by that many bytes, and
			// the 5-second socket timeout bounds the wait.
			byte[] resp = new byte[in.readUnsignedShort()];
			in.readFully(resp);
			assertTrue(new String(resp, "UTF-8").indexOf("0210") >= 0);
		} finally {
			// Runs even when an assertion fails, so the socket is closed and the server on port
			// 18095 is shut down.
			socket.close();
			server.shutdownService();
		}
	}
}
