/*
 * Exercises SyncClientChannel against a TCPServerChannel on loopback port 1234. The server uses a
 * 2-byte length header and a HeartBeat, and the client is set to reconnect every 5000 ms. After
 * both channels start, the test polls once a second until the client socket connects, sends a
 * fixed byte array and waits two seconds. It then turns off client auto-reconnect, stops the
 * server, waits again and stops the client. The test succeeds as long as no step throws.
 */
package tw.com.jaltetix.online.channel;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import junit.framework.TestCase;

import tw.com.jaltetix.util.ISOUtil;

public class SyncClientChannelTest extends TestCase {

    public SyncClientChannelTest(String arg0) {
        super(arg0);
    }

    protected void setUp() throws Exception {
        super.setUp();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }
    
    /*
     * Test method for 'tw.com.jaltetix.online.channel.SyncClientChannel.onMessage(String, String, byte[], byte[])'
     */
    public void testOnMessage() throws Exception {
        // parameter of the echo server
        InetSocketAddress clientEnd = new InetSocketAddress("127.0.0.1", 1234);
        InetSocketAddress serverBind = new InetSocketAddress("127.0.0.1", 1234);
        
        // client channel
        SyncClientChannel client = new SyncClientChannel();

        client.setId("Client");
        client.setEndPoint(clientEnd);
        client.setPeriodReconnect(5000L);
        
        // header of server
        IHeader headerServer = new Header();
        headerServer.setHeaderLength(2);
        headerServer.setWithHeaderByteLength(false);
        // server channel
        TCPServerChannel server = new TCPServerChannel();
        server.setId("Server");
        server.setHeader(headerServer);
        server.setBindPoint(serverBind);
        
        // heartBeat
        HeartBeat hb = new HeartBeat();
        server.setHeartBeat(hb);
        
        server.startChannel();
        client.startChannel();
        // wait for channel connected
        while(!client.isConnected(client.getSocketChannel())) {
            Thread.sleep(1000);
        }
        
        byte[] raw = ISOUtil.hex2byte("00084848484848484848");
        client.send(new ByteBuffer[] { ByteBuffer.wrap(raw) });
        Thread.sleep(2000);
        client.setAutoReconnect(false);
        server.stopChannel();
        Thread.sleep(2000);
        client.stopChannel();
    }

}
