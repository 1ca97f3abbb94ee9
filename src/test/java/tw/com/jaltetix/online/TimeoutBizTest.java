package tw.com.jaltetix.online;

import java.nio.channels.SocketChannel;

import junit.framework.TestCase;

import tw.com.jaltetix.online.channel.Header;
import tw.com.jaltetix.online.channel.TCPClientChannel;
import tw.com.jaltetix.online.channel.TCPServerChannel;
import tw.com.jaltetix.online.packager.JSONPackager;
import tw.com.jaltetix.util.ISOUtil;

public class TimeoutBizTest extends TestCase {

	/**
	 * A management message left unanswered makes TimeoutBiz drop the connection, and the client
	 * connects again.
	 */
	public void testRestartAfterMgmtTimeout() {
		TCPServerChannel server = new TCPServerChannel("Server", "127.0.0.1", 18091);
		server.setHeader(new Header());
		server.getHeader().setHeaderLength(2);
		server.setPkger(new JSONPackager());
		TCPClientChannel client = new TCPClientChannel("Client", "127.0.0.1", 18091);
		// Client and server share one Header object, so both ends frame messages the same way.
		client.setHeader(server.getHeader());
		client.setPkger(new JSONPackager());
		server.startService();
		client.startService();
		while (!client.isChannelReady())
			ISOUtil.sleep(100);
		// Kept to compare by identity: a new connection gives a different SocketChannel object.
		SocketChannel first = client.getSocketChannel();

		Context ctx = new Context();
		ctx.getJsonMsg().put("Mti", "9800");
		ctx.getJsonMsg().put("Stan", "000001");
		assertNull(client.send(ctx, 500));
		while (!client.isChannelReady() || client.getSocketChannel() == first)
			ISOUtil.sleep(100);
		client.shutdownService();
		server.shutdownService();
	}
}
