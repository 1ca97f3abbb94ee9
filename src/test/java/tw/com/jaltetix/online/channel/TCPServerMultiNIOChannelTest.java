/*
 * Tests TCPServerMultiNIOChannel over real loopback sockets: each test starts a server, waits
 * until ChannelKindsTest reports it ready, talks to it through a plain blocking Socket, and shuts
 * the server down in finally. The first two tests frame requests with a header and expect each
 * answer to start with a two-byte unsigned big-endian length. The third test calls send directly
 * on the server's channel for the client. Each test uses its own port, so a server still closing
 * from one test does not block the next.
 */
package tw.com.jaltetix.online.channel;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

import junit.framework.TestCase;

import tw.com.jaltetix.online.Channel;
import tw.com.jaltetix.online.packager.JSONPackager;
import tw.com.jaltetix.util.ISOUtil;

public class TCPServerMultiNIOChannelTest extends TestCase {

	/**
	 * A heart beat whose reply is shorter than its frame leaves the next frame readable.
	 */
	public void testHeartBeatReplyOfOtherLength() throws Exception {
		Header header = ChannelKindsTest.lenHeader();
		TCPServerMultiNIOChannel server = new TCPServerMultiNIOChannel("NIO", "127.0.0.1", 18098);
		server.setHeader(header);
		server.setPkger(new JSONPackager());
		// The heart beat answers only a body of exactly "PING" and gives null for anything else.
		server.setHeartBeat(new HeartBeat() {
			public byte[] processHeartBeat(byte[] h, byte[] body) {
				return Arrays.equals("PING".getBytes(), body) ? "PONG".getBytes() : null;
			}
		});
		server.setCtxListener(ChannelKindsTest.answerOn(server));
		server.startService();
		ChannelKindsTest.waitReady(new Channel[] { server });
		Socket socket = new Socket("127.0.0.1", 18098);
		try {
			// A five-second read timeout turns a missing reply into a failure instead of a hang.
			socket.setSoTimeout(5000);
			OutputStream out = socket.getOutputStream();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			out.write(header.genHeader(4, null));
			out.write("PING".getBytes());
			out.flush();
			// Four bytes are read with no length in front, so the heart beat reply is expected to
			// come back as returned, unframed.
			byte[] pong = new byte[4];
			in.readFully(pong);
			assertEquals("PONG", new String(pong));

			// This request follows the heart beat on the same connection, so a wrong read position
			// after the heart beat would garble it.
			byte[] raw = new JSONPackager().pack(ChannelKindsTest.request("000005"));
			out.write(header.genHeader(raw.length, null));
			out.write(raw);
			out.flush();
			byte[] resp = new byte[in.readUnsignedShort()];
			in.readFully(resp);
			assertTrue(new String(resp, "UTF-8").indexOf("000005") >= 0);
		} finally {
			socket.close();
			server.shutdownService();
		}
	}

	/**
	 * A message that follows an empty message in the same read is answered.
	 */
	public void testEchoThenMessage() throws Exception {
		TpduHeader header = new TpduHeader();
		header.setHeaderLength(7);
		header.setWithTpduByteLength(true);
		TCPServerMultiNIOChannel server = new TCPServerMultiNIOChannel("NIO", "127.0.0.1", 18103);
		server.setHeader(header);
		server.setPkger(new JSONPackager());
		server.setDetectSocket(true);
		server.setCtxListener(ChannelKindsTest.answerOn(server));
		server.startService();
		ChannelKindsTest.waitReady(new Channel[] { server });
		Socket socket = new Socket("127.0.0.1", 18103);
		try {
			socket.setSoTimeout(5000);
			byte[] raw = new JSONPackager().pack(ChannelKindsTest.request("000007"));
			// An empty frame, a header generated for length 0, and a full frame go out in one
			// write, so the server finds both frames in the same read.
			byte[] frames = ChannelKindsTest.join(header.genHeader(0, null), header.genHeader(raw.length, null), raw);
			socket.getOutputStream().write(frames);
			socket.getOutputStream().flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] resp = new byte[in.readUnsignedShort()];
			in.readFully(resp);
			assertTrue(new String(resp, "UTF-8").indexOf("000007") >= 0);
		} finally {
			socket.close();
			server.shutdownService();
		}
	}

	/**
	 * Data sent while an earlier send is only partly written follows it intact.
	 */
	public void testSendWhileOutputPending() throws Exception {
		TCPServerMultiNIOChannel server = new TCPServerMultiNIOChannel("NIO", "127.0.0.1", 18102);
		server.setHeader(new Header());
		// The 16 MiB (16 << 20) server buffer holds the whole 8 MiB first message.
		server.setBufferSize(16 << 20);
		server.startService();
		ChannelKindsTest.waitReady(new Channel[] { server });
		Socket socket = new Socket();
		try {
			// The small receive buffer is set before connect so that it applies to the connection,
			// which keeps the server's first write from completing.
			socket.setReceiveBufferSize(4096);
			socket.connect(new InetSocketAddress("127.0.0.1", 18102));
			socket.setSoTimeout(5000);
			// The key is the fixed prefix followed by the client's local port as four uppercase
			// hex digits, left-padded with '0'; port 1025 gives "0401" and port 50000 gives
			// "C350".
			String key = "7F000001" + ISOUtil.padLeft(Integer.toHexString(socket.getLocalPort()).toUpperCase(), 4, '0');
			SocketChannel sc = null;
			// Polls every 100 ms until the server has accepted and registered the connection under
			// that key.
			while ((sc = server.getSocketChannel(key)) == null) {
				ISOUtil.sleep(100);
			}
			byte[] first = new byte[8 << 20];
			// The pattern repeats every 251 bytes, a length that divides no power of two, so a
			// block misplaced by a buffer-sized step would not compare equal.
			for (int i = 0; i < first.length; i++) {
				first[i] = (byte) (i % 251);
			}
			byte[] second = "SECOND".getBytes();
			assertTrue(server.send(sc, new ByteBuffer[] { ByteBuffer.wrap(first) }));
			// The client has not read anything yet, so this second send arrives while the first is
			// still partly unwritten.
			assertTrue(server.send(sc, new ByteBuffer[] { ByteBuffer.wrap(second) }));
			byte[] got = new byte[first.length + second.length];
			// Reads all 8 MiB plus six bytes, which checks both the content and the order of the
			// two sends.
			new DataInputStream(socket.getInputStream()).readFully(got);
			assertTrue(Arrays.equals(first, Arrays.copyOf(got, first.length)));
			assertEquals("SECOND", new String(got, first.length, second.length));
		} finally {
			socket.close();
			server.shutdownService();
		}
	}
}
