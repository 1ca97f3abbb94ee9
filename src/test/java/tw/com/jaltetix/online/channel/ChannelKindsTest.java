/*
 * Exercises several TCP channel kinds end to end over loopback ports 18092 to 18101, using
 * JSON-packed 0200 requests told apart by their Stan. Helpers build requests, a length header of
 * length 2, a listener that answers 00 on the channel a message came in on, and a byte joiner for
 * putting several frames in one write. Where a test needs exact control over the bytes on the
 * wire, a plain ServerSocket acts as the peer. The tests cover a Listener relaying through a
 * ListenerNode, fixed-length frames with a HeartBeat, split and back-to-back frames on the
 * non-blocking client, descriptor use across reconnects, and idle probes kept per channel.
 */
package tw.com.jaltetix.online.channel;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

import tw.com.jaltetix.online.Channel;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IContextListener;
import tw.com.jaltetix.online.packager.JSONPackager;
import tw.com.jaltetix.util.ISOUtil;

public class ChannelKindsTest extends TestCase {

	static Context request(String stan) {
		Context ctx = new Context();
		ctx.getJsonMsg().put("Mti", "0200");
		ctx.getJsonMsg().put("Stan", stan);
		return ctx;
	}

	/**
	 * Both ends of each connection get their header from here, so they agree on framing.
	 */
	static Header lenHeader() {
		Header h = new Header();
		h.setHeaderLength(2);
		return h;
	}

	/**
	 * Polls each channel in turn every 100 ms until it reports ready; there is no time limit, so a
	 * channel that never becomes ready hangs the test.
	 */
	static void waitReady(Channel[] chls) {
		for (int i = 0; i < chls.length; i++)
			while (!chls[i].isChannelReady())
				ISOUtil.sleep(100);
	}

	/**
	 * Answers each message with 00 on the channel it came in on.
	 */
	static IContextListener answerOn(final Channel chl) {
		return new IContextListener() {
			public Context onMessage(Context ctx) {
				// The response is addressed to the source channel recorded on the request and sent
				// on chl; it is also returned to the caller.
				Context resp = ctx.generateResponse("00");
				resp.setDestChannel(ctx.getScrChannel());
				chl.send(resp);
				return resp;
			}
		};
	}

	/**
	 * The parts one after another, to go out in one write.
	 */
	static byte[] join(byte[]... parts) {
		// Concatenating lets a test put a header and its body, or several frames, on the wire in a
		// single write.
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int i = 0; i < parts.length; i++)
			out.write(parts[i], 0, parts[i].length);
		return out.toByteArray();
	}

	/**
	 * client -> Listener (NIO server) -> ListenerNode -> backend server, and the backend's
	 * answer back the same way.
	 */
	public void testListener() {
		final TCPServerChannel backend = new TCPServerChannel("Backend", "127.0.0.1", 18093);
		// Backend and node both wrap the length header in ListenerNodeHeader, so the link between
		// them frames alike, while client and listener use the bare length header.
		backend.setHeader(new ListenerNodeHeader(lenHeader()));
		backend.setPkger(new JSONPackager());
		backend.setJobExecutor(new ThreadPoolJobExecutor());
		backend.setCtxListener(answerOn(backend));
		ListenerNode node = new ListenerNode("Node", "127.0.0.1", 18093);
		node.setHeader(new ListenerNodeHeader(lenHeader()));
		Listener listener = new Listener("Listener", "127.0.0.1", 18092);
		listener.setHeader(lenHeader());
		listener.setNodes(Arrays.asList(new AbstractTCPChannel[] { node }));
		// Listener and node are wired to each other both ways before anything starts.
		node.setListener(listener);
		TCPClientChannel client = new TCPClientChannel("Client", "127.0.0.1", 18092);
		client.setHeader(lenHeader());
		client.setPkger(new JSONPackager());
		client.setJobExecutor(new ThreadPerJobExecutor());

		// The backend starts first so the node has a server to reach; the node is never started
		// directly here, yet waitReady waits on it too.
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
		// The fixed frame length comes from packing a request with Stan 000002; the request sent
		// below has the same content and so packs to exactly that length.
		byte[] raw = new JSONPackager().pack(request("000002"));
		FixHeader fix = new FixHeader();
		fix.setBodyLength(raw.length);
		TCPServerMultiChannel server = new TCPServerMultiChannel("Multi", "127.0.0.1", 18094);
		server.setHeader(fix);
		// The server has no packager or listener set; the frame its HeartBeat echoes is what the
		// client receives as its response, matched by Stan 000002.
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

	/**
	 * A non-blocking client fed by a plain server socket; what it receives goes to the queue.
	 */
	private static TCPNonBlockingClientChannel nonBlockingClient(IHeader header, int port,
			final BlockingQueue<Context> received) {
		TCPNonBlockingClientChannel client = new TCPNonBlockingClientChannel("NB", "127.0.0.1", port);
		client.setHeader(header);
		client.setPkger(new JSONPackager());
		// Each incoming context is queued and null is returned, so nothing is answered; tests poll
		// the queue with a timeout.
		client.setCtxListener(new IContextListener() {
			public Context onMessage(Context ctx) {
				received.add(ctx);
				return null;
			}
		});
		return client;
	}

	/**
	 * A frame split across two writes reaches the non-blocking client whole.
	 */
	public void testNonBlockingSplitFrame() throws Exception {
		byte[] raw = new JSONPackager().pack(request("000003"));
		Header header = lenHeader();
		// A full frame is the header generated for raw.length followed by the packed body.
		byte[] frame = join(header.genHeader(raw.length, null), raw);
		BlockingQueue<Context> received = new LinkedBlockingQueue<Context>();
		ServerSocket ss = new ServerSocket(18096, 1, java.net.InetAddress.getByName("127.0.0.1"));
		TCPNonBlockingClientChannel client = nonBlockingClient(header, 18096, received);
		try {
			client.startService();
			Socket peer = ss.accept();
			OutputStream out = peer.getOutputStream();
			// Only the first 6 bytes go out, then the rest after 500 ms, so the client's first
			// read holds an incomplete frame that it must keep until the remainder arrives.
			out.write(frame, 0, 6);
			out.flush();
			ISOUtil.sleep(500);
			out.write(frame, 6, frame.length - 6);
			out.flush();
			Context ctx = received.poll(5, TimeUnit.SECONDS);
			assertNotNull(ctx);
			assertEquals("000003", ctx.getJsonMsg().get("Stan"));
			peer.close();
		} finally {
			client.shutdownService();
			ss.close();
		}
	}

	/**
	 * A message that follows an echo frame in the same read is delivered.
	 */
	public void testNonBlockingEchoThenMessage() throws Exception {
		byte[] raw = new JSONPackager().pack(request("000004"));
		TpduHeader header = new TpduHeader();
		header.setHeaderLength(7);
		header.setWithTpduByteLength(true);
		// genHeader(0, null) builds a header with no body, the echo frame; the full message frame
		// follows it in the same write, so both can land in one read.
		byte[] frames = join(header.genHeader(0, null), header.genHeader(raw.length, null), raw);
		BlockingQueue<Context> received = new LinkedBlockingQueue<Context>();
		ServerSocket ss = new ServerSocket(18097, 1, java.net.InetAddress.getByName("127.0.0.1"));
		TCPNonBlockingClientChannel client = nonBlockingClient(header, 18097, received);
		client.setDetectSocket(true);
		try {
			client.startService();
			Socket peer = ss.accept();
			peer.getOutputStream().write(frames);
			peer.getOutputStream().flush();
			Context ctx = received.poll(5, TimeUnit.SECONDS);
			assertNotNull(ctx);
			assertEquals("000004", ctx.getJsonMsg().get("Stan"));
			peer.close();
		} finally {
			client.shutdownService();
			ss.close();
		}
	}

	/**
	 * Each reconnect of a non-blocking client leaves no selector open behind it.
	 */
	public void testNonBlockingReconnectKeepsDescriptors() throws Exception {
		ServerSocket ss = new ServerSocket(18099, 1, java.net.InetAddress.getByName("127.0.0.1"));
		TCPNonBlockingClientChannel client = nonBlockingClient(lenHeader(), 18099,
				new LinkedBlockingQueue<Context>());
		client.setAutoReconnect(true);
		try {
			client.startService();
			// The first connection is closed at once so the client has already gone through one
			// reconnect before the baseline count is taken.
			ss.accept().close();
			ISOUtil.sleep(500);
			// /proc/self/fd lists this process's open descriptors, so the check relies on a
			// Linux-style proc filesystem.
			int before = new java.io.File("/proc/self/fd").list().length;
			// Each accept and close forces one more reconnect, 20 in all; a selector left open on
			// each would add at least one descriptor per reconnect, well past the allowed margin
			// of 10.
			for (int i = 0; i < 20; i++) {
				ss.accept().close();
			}
			// The last connection is kept open, so the client ends the loop connected and its one
			// live socket is part of the count.
			Socket last = ss.accept();
			ISOUtil.sleep(500);
			int after = new java.io.File("/proc/self/fd").list().length;
			assertTrue("descriptors " + before + " -> " + after, after - before < 10);
			last.close();
		} finally {
			client.shutdownService();
			ss.close();
		}
	}

	/**
	 * A quiet non-blocking client probes its link after timeOut passes although another one
	 * keeps receiving.
	 */
	public void testNonBlockingIdleProbePerChannel() throws Exception {
		byte[] raw = new JSONPackager().pack(request("000006"));
		Header header = lenHeader();
		byte[] frame = join(header.genHeader(raw.length, null), raw);
		ServerSocket quietSs = new ServerSocket(18100, 1, java.net.InetAddress.getByName("127.0.0.1"));
		ServerSocket busySs = new ServerSocket(18101, 1, java.net.InetAddress.getByName("127.0.0.1"));
		TCPNonBlockingClientChannel quiet = nonBlockingClient(header, 18100, new LinkedBlockingQueue<Context>());
		TCPNonBlockingClientChannel busy = nonBlockingClient(header, 18101, new LinkedBlockingQueue<Context>());
		// Only quiet gets a 300 ms timeOut, and busy keeps its default; a probe on quiet's link
		// shows that quiet's idle time is not reset by traffic on busy.
		quiet.setTimeOut(300);
		try {
			quiet.startService();
			busy.startService();
			Socket quietPeer = quietSs.accept();
			Socket busyPeer = busySs.accept();
			// Reads on the quiet peer give up after 100 ms so each round can write another frame
			// to busy.
			quietPeer.setSoTimeout(100);
			// Any byte read from the quiet peer counts as the probe; up to 7 are taken.
			byte[] probe = new byte[7];
			int got = 0;
			// At most 40 rounds, each writing one frame to busy and waiting up to 100 ms on quiet,
			// span about 4 seconds, well over quiet's 300 ms timeOut.
			for (int i = 0; i < 40 && got == 0; i++) {
				busyPeer.getOutputStream().write(frame);
				try {
					got = quietPeer.getInputStream().read(probe);
				} catch (java.net.SocketTimeoutException e) {
				}
			}
			assertTrue(got > 0);
			quietPeer.close();
			busyPeer.close();
		} finally {
			// timeOut is set back to 60000 before shutdown, so the 300 ms interval no longer
			// applies while quiet closes.
			quiet.setTimeOut(60000);
			quiet.shutdownService();
			busy.shutdownService();
			quietSs.close();
			busySs.close();
		}
	}
}
