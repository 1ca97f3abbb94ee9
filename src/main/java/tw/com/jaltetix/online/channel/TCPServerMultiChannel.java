package tw.com.jaltetix.online.channel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.ChannelInfo;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IService;
import tw.com.jaltetix.util.DisposeUtil;
import tw.com.jaltetix.util.ISOUtil;

/**
 * TCP related Channel
 */
public class TCPServerMultiChannel extends AbstractTCPChannel {

    /**
     * Null until runChannel opens it. It is closed and reset to null by stopChannel.
     */
    private ServerSocketChannel ssc;
    /**
     * Keyed by getRemoteIp (address and port). A client that comes back from the same port replaces
     * its dead entry, whose socket is then closed. This is a Hashtable because the accept loop,
     * handler threads and stopChannel all touch it.
     */
    private Hashtable<String, SocketChannel> SocketChannelPools = new Hashtable<String, SocketChannel>();

    /** Apache Log4J */
    private static final Logger logger =
        Logger.getLogger(TCPServerMultiChannel.class);

    /**
     * constructor
     */
    public TCPServerMultiChannel() {
        super();
    }

    /**
     * constructor
     * @param id
     * @param port
     */
    public TCPServerMultiChannel(String id, int port) {
        super();
        setId(id);
        setBindPoint(new InetSocketAddress(port));
    }

    /**
     * constructor
     * @param id
     * @param host
     * @param port
     */
    public TCPServerMultiChannel(String id, String host, int port) {
        super();
        setId(id);
        setBindPoint(new InetSocketAddress(host, port));
    }

    /**
     * constructor with bind point and remote end point
     * @param id
     * @param host
     * @param port
     * @param rHost
     * @param rPort
     */
    public TCPServerMultiChannel(
        String id,
        String host,
        int port,
        String rHost,
        int rPort) {
        this(id, host, port);
        setEndPoint(new InetSocketAddress(rHost, rPort));
    }

    /**
     * Binds the server socket and accepts clients until the service is shut down or paused.
     */
    protected void runChannel() {
        while (getServiceState() != IService.SHUTDOWN
            && getServiceState() != IService.STOP) {
            try {
                if (!isOpen(ssc)) {
                    ssc = ServerSocketChannel.open();
                    // Must be set before bind. This lets a rebind after a stop succeed while the
                    // old port lingers in TIME_WAIT.
                    ssc.socket().setReuseAddress(true);
                    ssc.socket().bind(this.getBindPoint());
                    if (ssc.isOpen()) {
                        // START is set and listeners are notified only after the bind succeeds.
                        setServiceState(IService.START);
                        notifyChannelConnected(this);
                    }
                }
            } catch (Exception e) {
                // Any open or bind failure also closes every pooled client socket. The loop then
                // retries after periodReconnect.
                this.stopChannel();
                ISOUtil.sleep(getPeriodReconnect());
                continue;
            }
            if (isOpen(ssc)) {
                logger.info("Listening : " + getBindPoint());
                SocketChannel sc = null;
                try {
                    // Blocks until a client connects. Closing ssc from stopChannel ends it with an
                    // IOException, which is logged before the pause below.
                    sc = ssc.accept();
                    String key = getRemoteIp(sc);
                    DisposeUtil.close(SocketChannelPools.put(key, sc));
                    logger.info(sc);
                    // One thread per accepted client. It runs until the service state becomes
                    // SHUTDOWN or STOP, or until receiving fails.
                    new SocketChannelHandler(sc).start();
                } catch (IOException e) {
                    logger.error("", e);
                    ISOUtil.sleep(getPeriodReconnect());
                }
            }
        }

        this.stopChannel();
        if (logger.isDebugEnabled()) {
            logger.debug("Exit runChannel()");
        }
    }

    private class SocketChannelHandler extends Thread {
        private SocketChannel socketChl;
        private String key;

        public SocketChannelHandler(SocketChannel acceptChannel) {
            socketChl = acceptChannel;
            key = getRemoteIp(socketChl);
        }

        public void run() {
            try {
                while (getServiceState() != IService.SHUTDOWN
                    && getServiceState() != IService.STOP) {
                    if (isConnected(socketChl)) {
                        receive(socketChl);
                    }
                }
            } catch (AsynchronousCloseException ae) {
                logger.error("socket channel connection closed.", ae);
            } catch (IOException e) {
                logger.error("Receive message failed!", e);
            } catch (InterruptedException e1) {
                logger.error("socket channel InterruptedException", e1);
            } finally {
                // Uses the key captured at construction, because socketChl is set to null
                // afterwards; an entry that a newer connection took over is kept.
                SocketChannelPools.remove(key, socketChl);
                DisposeUtil.close(socketChl);
                socketChl = null;
            }
        }
    }

    /**
     * stopChannel
     */
    public void stopChannel() {
        logger.info("Channel was stopped. ID=" + getId());
        DisposeUtil.close(ssc);
        ssc = null;

        Enumeration en = SocketChannelPools.keys();
        String key = null;
        SocketChannel sc = null;

        // Removing entries while enumerating is allowed here because Hashtable.keys() is not
        // fail-fast.
        while (en.hasMoreElements()) {
            key = (String) en.nextElement();
            sc = SocketChannelPools.remove(key);
            DisposeUtil.close(sc);
        }
    }

    /**
     * Get the flag of Channel Ready
     * @return the flag of Channel Ready
     */
    public boolean isChannelReady() {
        // Reports only whether the listener is open, whatever the number of connected clients.
        return isOpen(ssc);
    }

    /**
     * Sends through the pooled socket channel matching the destination's socket info.
     */
    protected boolean sendChannel(Context ctx) {
        ChannelInfo chlInfo = ctx.getDestChannel();
        if (chlInfo != null) {
            // This key must have the same form as getRemoteIp returns. Otherwise the lookup yields
            // null and null is passed on.
            String key = chlInfo.getSocketInfo();
            SocketChannel sc = SocketChannelPools.get(key);
            return super.sendChannel(sc, ctx);
        }
        return false;
    }

    /**
     * Get SocketChannel
     * @return SocketChannel
     */
    public SocketChannel getSocketChannel() {
        // Always null. Each client's channel lives in the pool and is reached through sendChannel.
        return null;
    }

}
