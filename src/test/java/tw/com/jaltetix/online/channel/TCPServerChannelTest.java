/*
 * Exercises a single-client TCP server channel against client channels on the loopback address,
 * checking readiness after stops, restarts and automatic reconnection. Each test gives client and
 * server the same header settings, starts them, then alternates fixed sleeps, polling of
 * isChannelReady and assertions. The first test drives the channels through startChannel,
 * stopChannel and the auto reconnect flag; the second goes through startService, stopService and
 * shutdownService.
 */
package tw.com.jaltetix.online.channel;

import java.net.InetSocketAddress;

import junit.framework.TestCase;
import junit.textui.TestRunner;

import tw.com.jaltetix.online.DefMainMock;

/**
 * ServerChannel Test
 */
public class TCPServerChannelTest extends TestCase {

    /**
     * Runs the suite with the JUnit text runner, outside any build tool.
     */
    public static void main(String[] args) {
        TestRunner.run(TCPServerChannelTest.class);
    }

    /**
     * Constructor
     * @param arg0
     */
    public TCPServerChannelTest(String arg0) {
        super(arg0);
    }

    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        // JUnit calls setUp before every test method, so both tests start with resources
        // initialized.
        DefMainMock.initResource();
    }

    /*
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * test client's connection & future reconnection
     * @throws Exception
     */
    public void testServerConnection() throws Exception {

        IHeader headerClient = new Header();
        headerClient.setHeaderLength(2);
        headerClient.setWithHeaderByteLength(false);

        IHeader headerServer = new Header();
        headerServer.setHeaderLength(2);
        headerServer.setWithHeaderByteLength(false);

        // Client end point and server bind point are the same loopback address and port, so the
        // client connects to this server; the second test uses port 4234 so the two tests do not
        // share a port.
        InetSocketAddress clientEnd = new InetSocketAddress("127.0.0.1", 5234);
        InetSocketAddress serverBind = new InetSocketAddress("127.0.0.1", 5234);

        TCPClientChannel client = new TCPClientChannel();
        client.setId("Client1");
        client.setHeader(headerClient);
        client.setEndPoint(clientEnd);
        // A 5000 ms reconnect period is longer than the 3-second waits below.
        client.setPeriodReconnect(5000);

        TCPServerChannel server = new TCPServerChannel();
        server.setId("Server");
        server.setHeader(headerServer);
        server.setBindPoint(serverBind);

        server.startChannel();
        client.startChannel();

        Thread.sleep(3000);
        // Auto reconnect is turned off before the stop so neither side restores the link, letting
        // the asserts see both as not ready.
        server.setAutoReconnect(false);
        client.setAutoReconnect(false);

        server.stopChannel();

        assertFalse(server.isChannelReady());
        Thread.sleep(3000);
        assertFalse(client.isChannelReady());

        client.startChannel();
        server.startChannel();
        // Polls in one-second steps until both sides report ready.
        while (!server.isChannelReady() || !client.isChannelReady())
            Thread.sleep(1000);
        assertTrue(server.isChannelReady());
        assertTrue(client.isChannelReady());

        // With auto reconnect on, the loop below expects both sides to be ready again after the
        // stop, with no call to startChannel.
        client.setAutoReconnect(true);
        server.setAutoReconnect(true);
        server.stopChannel();
        while (!server.isChannelReady() || !client.isChannelReady())
            Thread.sleep(1000);
        assertTrue(server.isChannelReady());
        assertTrue(client.isChannelReady());

        TCPClientChannel client2 = new TCPClientChannel();
        client2.setId("Client2");
        client2.setHeader(headerClient);
        client2.setEndPoint(clientEnd);
        client2.setPeriodReconnect(1000);
        client2.startChannel();
        // Three checks, one reconnect period (1000 ms) apart, expect client2 to stay not ready
        // while the first client holds the server.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(client2.getPeriodReconnect());
            assertFalse(client2.isChannelReady());
        }
        System.out.println("===========================================");
        client.setAutoReconnect(false);
        // Once the first client stops with auto reconnect off, client2 is expected to connect
        // while the first client stays down.
        client.stopChannel();
        while (!server.isChannelReady() || !client2.isChannelReady())
            Thread.sleep(1000);

        assertTrue(client2.isChannelReady());
        assertFalse(client.isChannelReady());
        assertTrue(server.isChannelReady());
    }

    /**
     * test reconnection between server & client of ServerChannels
     * @throws Exception
     */
    public void testServerService() throws Exception {
        IHeader headerClient = new Header();
        headerClient.setHeaderLength(2);
        headerClient.setWithHeaderByteLength(false);

        IHeader headerServer = new Header();
        headerServer.setHeaderLength(2);
        headerServer.setWithHeaderByteLength(false);

        InetSocketAddress clientEnd = new InetSocketAddress("127.0.0.1", 4234);
        InetSocketAddress serverBind = new InetSocketAddress("127.0.0.1", 4234);

        TCPClientChannel client = new TCPClientChannel();
        client.setId("Client");
        client.setHeader(headerClient);
        client.setEndPoint(clientEnd);
        client.setPeriodReconnect(5000);

        TCPServerChannel server = new TCPServerChannel();
        server.setId("Server");
        server.setHeader(headerServer);
        server.setBindPoint(serverBind);

        server.startService();
        client.startService();

        Thread.sleep(3000);
        server.stopService();

        assertFalse(server.isChannelReady());
        Thread.sleep(3000);
        assertFalse(client.isChannelReady());

        // The client is not restarted; the loop expects it to reconnect to the restarted service
        // by itself.
        server.startService();
        while (!server.isChannelReady() || !client.isChannelReady())
            Thread.sleep(1000);
        assertTrue(server.isChannelReady());
        assertTrue(client.isChannelReady());

        server.shutdownService();
        // This assert runs with no wait, so the server must already report not ready when
        // shutdownService returns.
        assertFalse(server.isChannelReady());

        server.startService();
        while (!server.isChannelReady() || !client.isChannelReady())
            Thread.sleep(1000);
        assertTrue(server.isChannelReady());
        assertTrue(client.isChannelReady());
    }

}
