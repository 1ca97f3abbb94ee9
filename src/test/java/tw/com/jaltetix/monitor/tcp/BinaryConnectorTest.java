package tw.com.jaltetix.monitor.tcp;

import java.net.InetSocketAddress;

import junit.framework.TestCase;

import tw.com.jaltetix.monitor.server.SubBinaryConnector;

/**
 * A single client link and a one-to-many server link, each behind a connector with a 2-byte length
 * header: the server echoes each frame back to the ip:port it came from.
 */
public class BinaryConnectorTest extends TestCase {

	private byte[] received;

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

	private static class Listener implements ITcpListener {
		public void tcpIncoming(String bindPort, byte[] header, byte[] body) {
		}

		public void tcpIncoming(String bindPort, byte[] header, byte[] body, String in, String exec) {
		}

		public void tcpIncoming(String ipPort, byte[] body) {
		}
	}
}
