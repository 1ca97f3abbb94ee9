package tw.com.jaltetix.monitor.tcp;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import junit.framework.TestCase;

import tw.com.jaltetix.monitor.server.SubBinaryConnector;

/**
 * A single client link and a one-to-many server link, each behind a connector with a 2-byte length
 * header: the server echoes each frame back to the ip:port it came from. The other cases talk to
 * one of the two links with a plain socket.
 */
public class BinaryConnectorTest extends TestCase {

	private byte[] received;
	private String sent;

	public void testEcho() throws Exception {
		final SubBinaryConnector server = new SubBinaryConnector(2);
		final AbstractMultiChannel serverLink = new AbstractMultiChannel("server") {
			public boolean isServer() { return true; }
			public InetSocketAddress getBindPoint() { return new InetSocketAddress("127.0.0.1", 0); }
			public InetSocketAddress getEndPoint() { return null; }
		};
		serverLink.setTcpReceiver(server);
		server.setChannel(serverLink);
		server.setTcpListener(new Listener() {
			public void tcpIncoming(String ipPort, byte[] header, byte[] body) {
				server.send(ipPort, body);
			}
		});

		BinaryConnector client = new BinaryConnector(2);
		AbstractAsyncChannel clientLink = new AbstractAsyncChannel("client") {
			public boolean isServer() { return false; }
			public InetSocketAddress getBindPoint() { return null; }
			public InetSocketAddress getEndPoint() {
				return new InetSocketAddress("127.0.0.1", serverLink.ssc.socket().getLocalPort());
			}
		};
		clientLink.setTcpReceiver(client);
		client.setChannel(clientLink);
		client.setTcpListener(new Listener() {
			public void tcpIncoming(String linkId, byte[] header, byte[] body, String in, String exec) {
				assertEquals("client", linkId);
				assertEquals(3, client.getBodyLength(header));
				synchronized (BinaryConnectorTest.this) {
					received = body;
					BinaryConnectorTest.this.notifyAll();
				}
			}
		});

		server.connect();
		client.connect();
		try {
			for (int i = 0; i < 50 && clientLink.getState() != ILink.STATE_STARTED; i++) {
				Thread.sleep(100);
			}
			assertEquals("client", client.send("abc".getBytes()));
			synchronized (this) {
				if (received == null) {
					wait(5000);
				}
			}
			assertEquals("abc", new String(received));
		} finally {
			client.disconnect();
			server.disconnect();
		}
	}

	/**
	 * A plain client sends a frame in pieces, each on its own after a pause (a header and a body
	 * split over TCP segments); the server echoes it and its send gives its link id. A half-closed
	 * client gets its connection closed by the server.
	 */
	public void testServerFrames() throws Exception {
		final SubBinaryConnector server = new SubBinaryConnector(2);
		AbstractMultiChannel serverLink = new AbstractMultiChannel("server") {
			public boolean isServer() { return true; }
			public InetSocketAddress getBindPoint() { return new InetSocketAddress("127.0.0.1", 0); }
			public InetSocketAddress getEndPoint() { return null; }
		};
		serverLink.setTcpReceiver(server);
		server.setChannel(serverLink);
		server.setTcpListener(new Listener() {
			public void tcpIncoming(String ipPort, byte[] header, byte[] body) {
				sent = server.send(ipPort, body);
			}
		});
		server.connect();
		Socket s = new Socket("127.0.0.1", serverLink.ssc.socket().getLocalPort());
		try {
			s.setSoTimeout(5000);
			OutputStream out = s.getOutputStream();
			DataInputStream in = new DataInputStream(s.getInputStream());
			writeInPieces(out);
			byte[] echo = new byte[5];
			in.readFully(echo);
			assertTrue(Arrays.equals(new byte[] { 0, 3, 'a', 'b', 'c' }, echo));
			assertEquals("server", sent);

			s.shutdownOutput();
			assertEquals(-1, in.read());
		} finally {
			s.close();
			server.disconnect();
		}
	}

	/**
	 * A client link gets a frame from a plain server in pieces, each on its own after a pause.
	 */
	public void testClientSplitFrame() throws Exception {
		final ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		BinaryConnector client = new BinaryConnector(2);
		AbstractAsyncChannel clientLink = new AbstractAsyncChannel("client") {
			public boolean isServer() { return false; }
			public InetSocketAddress getBindPoint() { return null; }
			public InetSocketAddress getEndPoint() { return new InetSocketAddress("127.0.0.1", ss.getLocalPort()); }
		};
		clientLink.setTcpReceiver(client);
		client.setChannel(clientLink);
		client.setTcpListener(new Listener() {
			public void tcpIncoming(String linkId, byte[] header, byte[] body, String in, String exec) {
				synchronized (BinaryConnectorTest.this) {
					received = body;
					BinaryConnectorTest.this.notifyAll();
				}
			}
		});
		client.connect();
		Socket s = ss.accept();
		try {
			OutputStream out = s.getOutputStream();
			writeInPieces(out);
			synchronized (this) {
				if (received == null) {
					wait(5000);
				}
			}
			assertEquals("abc", new String(received));
		} finally {
			s.close();
			ss.close();
			client.disconnect();
		}
	}

	/**
	 * A client link whose local point is taken by another socket tries again every 20 ms; the
	 * sockets of the failed tries are closed.
	 */
	public void testClientRetryClosesSocket() throws Exception {
		final ServerSocket taken = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		BinaryConnector client = new BinaryConnector(2);
		AbstractAsyncChannel clientLink = new AbstractAsyncChannel("client") {
			public boolean isServer() { return false; }
			public InetSocketAddress getBindPoint() { return (InetSocketAddress) taken.getLocalSocketAddress(); }
			public InetSocketAddress getEndPoint() { return (InetSocketAddress) taken.getLocalSocketAddress(); }
		};
		clientLink.setIsDelayBefore(true);
		clientLink.setReconnectPeriod(20);
		clientLink.setTcpReceiver(client);
		client.setChannel(clientLink);
		int before = new File("/proc/self/fd").list().length;
		client.connect();
		Thread.sleep(1000);
		int during = new File("/proc/self/fd").list().length;
		client.disconnect();
		taken.close();
		assertTrue("open files " + before + " -> " + during, during - before < 5);
	}

	/**
	 * Writes the frame 0 3 'a' 'b' 'c' (a 2-byte length, then the body) in three pieces, each
	 * after a pause.
	 */
	private static void writeInPieces(OutputStream out) throws Exception {
		byte[][] pieces = { { 0 }, { 3, 'a' }, { 'b', 'c' } };
		for (int i = 0; i < pieces.length; i++) {
			out.write(pieces[i]);
			out.flush();
			Thread.sleep(200);
		}
	}

	private static class Listener implements ITcpListener {
		public void tcpIncoming(String bindPort, byte[] header, byte[] body) {
		}

		public void tcpIncoming(String bindPort, byte[] header, byte[] body, String in, String exec) {
		}

		public void tcpIncoming(String ipPort, byte[] body) {
		}
	}
}
