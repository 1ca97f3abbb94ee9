/*
 * Tests the multi-connection TCP server channel over real loopback sockets. The first test starts
 * one server and two client channels on port 5204, polls until all three report ready, then stops
 * the server and checks that the server and both clients report not ready a second later. The
 * second test runs a server on 5205 whose listener holds the first request until released. It
 * resets that socket, reconnects from the same local port, and checks that the second request is
 * answered after the first handler returns. writeFrame builds each raw request with JSONPackager
 * and a header.
 */
package tw.com.jaltetix.online.channel;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.DefMainMock;
import tw.com.jaltetix.online.IContextListener;
import tw.com.jaltetix.online.packager.JSONPackager;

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
        // Client and server get identical header settings, so the frames each side writes match
        // what the other side parses.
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
        // The two clients have different reconnect periods, but auto-reconnect is switched off for
        // both below.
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
        // This poll has no upper bound, so if any channel never becomes ready the test hangs
        // instead of failing.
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

    /**
     * A client comes back from the same local port while the handler of its reset connection is
     * still busy; when that handler ends, the new connection is still answered.
     */
    public void testReconnectFromSamePort() throws Exception {
        final Header header = new Header();
        header.setHeaderLength(2);
        // firstIn tells the test that the first request reached the listener, and release lets
        // that listener return.
        final CountDownLatch firstIn = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final TCPServerMultiChannel server = new TCPServerMultiChannel("MultiServer", "127.0.0.1", 5205);
        server.setHeader(header);
        server.setPkger(new JSONPackager());
        server.setCtxListener(new IContextListener() {
            public Context onMessage(Context ctx) {
                // A request with Stan "000001" keeps its handler busy for up to five seconds and
                // returns null, so it gets no reply.
                if ("000001".equals(ctx.getJsonMsg().get("Stan"))) {
                    firstIn.countDown();
                    try {
                        release.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                    }
                    return null;
                }
                // Every other request goes to the answering listener from ChannelKindsTest.
                return ChannelKindsTest.answerOn(server).onMessage(ctx);
            }
        });
        server.startService();
        while (!server.isChannelReady())
            Thread.sleep(100);
        try {
            Socket first = new Socket();
            // Address reuse is enabled before binding so that a later socket can bind the same
            // local port; port 0 asks the system for a free one.
            first.setReuseAddress(true);
            first.bind(new InetSocketAddress("127.0.0.1", 0));
            int localPort = first.getLocalPort();
            first.connect(new InetSocketAddress("127.0.0.1", 5205));
            writeFrame(first, header, "000001");
            assertTrue(firstIn.await(5, TimeUnit.SECONDS));
            // reset, not closed: the port is free at once
            first.setSoLinger(true, 0);
            first.close();

            Socket second = new Socket();
            second.setReuseAddress(true);
            // Binding the recorded port gives the new connection the same local and remote
            // endpoints as the reset one.
            second.bind(new InetSocketAddress("127.0.0.1", localPort));
            second.connect(new InetSocketAddress("127.0.0.1", 5205));
            // The five-second read timeout bounds the wait for a reply, so a missing answer fails
            // the test instead of hanging it.
            second.setSoTimeout(5000);
            // The first pause lets the server take the new connection while the old handler is
            // still blocked. The second pause lets that handler end before the next request is
            // sent.
            Thread.sleep(500);
            release.countDown();
            Thread.sleep(500);
            writeFrame(second, header, "000002");
            DataInputStream in = new DataInputStream(second.getInputStream());
            // The reply is read as a two-byte unsigned length followed by that many body bytes,
            // matching the two-byte header.
            byte[] resp = new byte[in.readUnsignedShort()];
            in.readFully(resp);
            assertTrue(new String(resp, "UTF-8").indexOf("000002") >= 0);
            second.close();
        } finally {
            // Counting down again lets a blocked handler return at once if an assertion failed;
            // counting down a latch already at zero does nothing.
            release.countDown();
            server.shutdownService();
        }
    }

    private static void writeFrame(Socket socket, Header header, String stan) throws Exception {
        byte[] raw = new JSONPackager().pack(ChannelKindsTest.request(stan));
        OutputStream out = socket.getOutputStream();
        // The header is built from the packed body length and written ahead of the body.
        out.write(header.genHeader(raw.length, null));
        out.write(raw);
        out.flush();
    }

}
