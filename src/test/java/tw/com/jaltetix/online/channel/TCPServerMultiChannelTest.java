package tw.com.jaltetix.online.channel;

import java.net.InetSocketAddress;

import junit.framework.TestCase;

import tw.com.jaltetix.online.DefMainMock;

/**
 * ServerChannel Test
 * 
 */
public class TCPServerMultiChannelTest extends TestCase {

    /**
     * Constructor
     * @param arg0
     */
    public TCPServerMultiChannelTest(String arg0) {
        super(arg0);
    }

    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        DefMainMock.initResource();
    }

    /*
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * testTCPServerMultiChannel
     * @throws Exception
     */
    public void testTCPServerMultiChannel() throws Exception {
        IHeader headerClient = new Header();
        headerClient.setHeaderLength(2);
        headerClient.setWithHeaderByteLength(false);

        IHeader headerServer = new Header();
        headerServer.setHeaderLength(2);
        headerServer.setWithHeaderByteLength(false);

        // Client and server must share port 5204.
        InetSocketAddress clientEnd = new InetSocketAddress("127.0.0.1", 5204);
        InetSocketAddress serverBind = new InetSocketAddress("127.0.0.1", 5204);

        TCPClientChannel client1 = new TCPClientChannel();
        client1.setId("Client1");
        client1.setHeader(headerClient);
        client1.setEndPoint(clientEnd);
        client1.setPeriodReconnect(5000);

        TCPClientChannel client2 = new TCPClientChannel();
        client2.setId("Client2");
        client2.setHeader(headerClient);
        client2.setEndPoint(clientEnd);
        client2.setPeriodReconnect(1000);

        TCPServerMultiChannel server = new TCPServerMultiChannel();
        server.setId("MultiServer");
        server.setHeader(headerServer);
        server.setBindPoint(serverBind);

        // Auto-reconnect is off on all three so that after stopService nothing comes back and the
        // final false assertions hold.
        server.setAutoReconnect(false);
        client1.setAutoReconnect(false);
        client2.setAutoReconnect(false);

        // Unlike the single-connection server, the multi-channel server is expected to have both
        // clients ready at once.
        server.startChannel();
        client1.startChannel();
        client2.startChannel();
        while (!server.isChannelReady()
            || !client1.isChannelReady()
            || !client2.isChannelReady())
            Thread.sleep(1000);
        assertTrue(server.isChannelReady());
        assertTrue(client1.isChannelReady());
        assertTrue(client2.isChannelReady());

        Thread.sleep(1000);
        // Within one second both clients and the server are expected to report not ready.
        server.stopService();
        Thread.sleep(1000);
        assertFalse(client1.isChannelReady());
        assertFalse(client2.isChannelReady());
        assertFalse(server.isChannelReady());
    }

}
