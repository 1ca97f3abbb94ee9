package tw.com.jaltetix.online.channel;

import java.util.Arrays;

import junit.framework.TestCase;

import tw.com.jaltetix.online.Channel;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IContextListener;
import tw.com.jaltetix.online.packager.JSONPackager;
import tw.com.jaltetix.util.ISOUtil;

public class ChannelKindsTest extends TestCase {

	private static Context request(String stan) {
		Context ctx = new Context();
		ctx.getJsonMsg().put("Mti", "0200");
		ctx.getJsonMsg().put("Stan", stan);
		return ctx;
	}

	private static Header lenHeader() {
		Header h = new Header();
		h.setHeaderLength(2);
		return h;
	}

	private static void waitReady(Channel[] chls) {
		for (int i = 0; i < chls.length; i++)
			while (!chls[i].isChannelReady())
				ISOUtil.sleep(100);
	}

	/**
	 * client -> Listener (NIO server) -> ListenerNode -> backend server, and the backend's
	 * answer back the same way.
	 */
	public void testListener() {
		final TCPServerChannel backend = new TCPServerChannel("Backend", "127.0.0.1", 18093);
		backend.setHeader(new ListenerNodeHeader(lenHeader()));
		backend.setPkger(new JSONPackager());
		backend.setJobExecutor(new ThreadPoolJobExecutor());
		backend.setCtxListener(new IContextListener() {
			public Context onMessage(Context ctx) {
				Context resp = ctx.generateResponse("00");
				resp.setDestChannel(ctx.getScrChannel());
				backend.send(resp);
				return resp;
			}
		});
		ListenerNode node = new ListenerNode("Node", "127.0.0.1", 18093);
		node.setHeader(new ListenerNodeHeader(lenHeader()));
		Listener listener = new Listener("Listener", "127.0.0.1", 18092);
		listener.setHeader(lenHeader());
		listener.setNodes(Arrays.asList(new AbstractTCPChannel[] { node }));
		node.setListener(listener);
		TCPClientChannel client = new TCPClientChannel("Client", "127.0.0.1", 18092);
		client.setHeader(lenHeader());
		client.setPkger(new JSONPackager());
		client.setJobExecutor(new ThreadPerJobExecutor());

		backend.startService();
		listener.startService();
		client.startService();
		waitReady(new Channel[] { backend, node, listener, client });
		Context resp = client.send(request("000001"), 5000);
		assertNotNull(resp);
		assertEquals("0210", resp.getMTI());
		assertEquals("00", resp.getJsonMsg().get("RespCode"));
		client.shutdownService();
		listener.shutdownService();
		backend.shutdownService();
	}

	/**
	 * A non-blocking client and a multi-connection server with fixed-length frames; the
	 * server's HeartBeat echoes the frame back.
	 */
	public void testNonBlockingFixHeader() {
		byte[] raw = new JSONPackager().pack(request("000002"));
		FixHeader fix = new FixHeader();
		fix.setBodyLength(raw.length);
		TCPServerMultiChannel server = new TCPServerMultiChannel("Multi", "127.0.0.1", 18094);
		server.setHeader(fix);
		server.setHeartBeat(new HeartBeat());
		TCPNonBlockingClientChannel client = new TCPNonBlockingClientChannel("NB", "127.0.0.1", 18094);
		client.setHeader(fix);
		client.setPkger(new JSONPackager());

		server.startService();
		client.startService();
		waitReady(new Channel[] { server, client });
		Context resp = client.send(request("000002"), 5000);
		assertNotNull(resp);
		assertEquals("000002", resp.getJsonMsg().get("Stan"));
		client.shutdownService();
		server.shutdownService();
	}
}
