/*
 * Runs a TCP server that accepts many clients on one bind point and frames each message as a
 * fixed-length header followed by a body whose length the receiver derives from that header.
 * startChannel binds and starts an accept thread. Each accepted socket is stored in channelPool
 * under its host:port key and gets its own reader thread, which reads messages back to back and
 * hands each to the receiver's process on the executor or a new thread. send looks a client up by
 * that key and writes header and body in one gathering write. The receiver must be set before the
 * first client sends, and stopChannel closes every socket, which ends the accept and reader
 * threads.
 */
package tw.com.jaltetix.monitor.tcp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOUtil;

import tw.com.jaltetix.util.DisposeUtil;

/**
 * 支援多client(一對多), 即client 與 server的關係為 n:1
 */
public abstract class AbstractMultiChannel implements ILink {
    /**
     * Created lazily by getLogger for the concrete subclass.
     */
    private Logger logger = null;
    /**
     * Named by the AP_LOGGER system property when it is set, else the class logger; here it only
     * records write failures in send(String, byte[], byte[]).
     */
    private static Logger apLogger;
    /**
     * One lock for the whole channel: stopChannel holds it while tearing down, and every socket
     * write holds it, so only one message is written at a time across all clients.
     */
    protected Object syncObject = new Object();
    protected ServerSocketChannel ssc = null;
    /**
     * Loop condition of the accept thread and of every reader thread; stopChannel clears it, but
     * readers only check it between messages.
     */
    protected boolean keepRunning = false;
    /**
     * Moves STOPPED to STARTING in startChannel, to STARTED when the first client is accepted, and
     * back to STOPPED in stopChannel.
     */
    protected int state = STATE_STOPPED;
    private String linkId;
    private ITcpReceiver receiver = null;
    /**
     * Maps the host:port key from getRemoteIp to its SocketChannel; a new client with the same key
     * replaces the stored socket.
     */
    private Hashtable channelPool = new Hashtable();
    /**
     * Optional; when null every received message runs on a new thread.
     */
    protected ThreadPoolExecutor executor = null;

    static {
        String name = System.getProperty("AP_LOGGER");
        if (name == null) {
            apLogger = Logger.getLogger(AbstractMultiChannel.class);
        } else {
            apLogger = Logger.getLogger(name);
        }
    }

    public AbstractMultiChannel(String linkId) {
        this.linkId = linkId;
    }

    public final void setTcpReceiver(ITcpReceiver receiver) {
        this.receiver = receiver;
    }

    public final ITcpReceiver getTcpReceiver() {
        return receiver;
    }

    public final void setExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    public boolean isConnected() {
        boolean ret = false;
        // Only a server with an open listening socket counts as connected; with isServer false
        // this implementation returns false.
        if (isServer() && ssc != null) {
            ret = ssc.isOpen();
        }

        return ret;
    }

    public final int getState() {
        return this.state;
    }

    public String getLinkId() {
        return linkId;
    }

    public void stopChannel() {
        synchronized (syncObject) {
            // Repeat calls return at once, which is what lets runServer call this again after
            // stopChannel has closed the listening socket.
            if (this.state == STATE_STOPPED)
                return;
            this.keepRunning = false;

            if (!channelPool.isEmpty()) {
                Enumeration eKeys = channelPool.keys();
                while (eKeys.hasMoreElements()) {
                    Object key = eKeys.nextElement();
                    SocketChannel sChannel = (SocketChannel) channelPool.get(key);
                    // Closing a socket makes its reader's blocked read throw, so that reader's
                    // finally also removes its entry and exits.
                    DisposeUtil.close(sChannel);

                    channelPool.remove(key);
                }
            }
            // Closing the listening socket makes the blocked accept throw; runServer then calls
            // stopChannel, waits for this lock, sees STOPPED and returns.
            DisposeUtil.close(this.ssc);
            this.ssc = null;
            this.state = STATE_STOPPED;
        }
        this.getLogger().debug("Channel was stopped.");
    }

    public final void startChannel() throws IOException {
        // Precondition: only a stopped channel may start, so a second call while starting or
        // started throws.
        if (this.state != STATE_STOPPED)
            throw new IOException("Channel state is not STATE_STOPPED.");

        this.keepRunning = true;
        this.state = STATE_STARTING;

        // With isServer false nothing is opened here and the state stays STARTING.
        if (isServer()) {
            this.getLogger().info("listen to :" + getBindPoint());
            ssc = ServerSocketChannel.open();
            ssc.socket().bind(getBindPoint());
            // Accept runs on its own thread, so startChannel returns right after the bind.
            new InnerServerRunner(this).start();
        }
    }

    private class InnerServerRunner extends Thread {
        private AbstractMultiChannel channel = null;

        private InnerServerRunner(AbstractMultiChannel owner) {
            this.channel = owner;
        }

        public void run() {
            try {
                channel.runServer();
            } catch (Throwable t) {
                // Exceptions are logged as errors, anything else such as an Error as fatal; either
                // way the accept thread ends.
                if (t instanceof Exception)
                    channel.logger.error("", t);
                else {
                    channel.logger.fatal("", t);
                }
            }
        }
    }

    private void runServer() {
        // Only logs; the accept loop still runs.
        if (this.state != STATE_STARTING)
            this.getLogger().error("Channel state is not STATE_STARTING.");

        while (this.keepRunning) {
            SocketChannel sc = null;
            String ipPort = null;
            try {
                sc = ssc.accept();
                ipPort = getRemoteIp(sc);
                // Stored before the reader starts so send can reach this client as soon as
                // messages flow.
                channelPool.put(ipPort, sc);
                this.getLogger().info("socket accepted from : " + ipPort);
                // STARTED is set only once a client connects, so send throws IllegalStateException
                // until then; it stays STARTED after all clients leave.
                this.state = STATE_STARTED;
                new InnerReceiveRunner(this, sc, ipPort).start();
            } catch (IOException e) {
                this.getLogger().error("description", e);
                this.stopChannel();
                return;
            }
        }
        this.getLogger().debug("Exit runServer()");
    }

    /**
     * One per accepted client; reads messages until keepRunning is false or a read fails.
     */
    private class InnerReceiveRunner extends Thread {
        private AbstractMultiChannel channel = null;
        private SocketChannel sc = null;
        private String ipPort = null;

        public InnerReceiveRunner(AbstractMultiChannel channel, SocketChannel sc, String ipPort) {
            this.channel = channel;
            this.sc = sc;
            this.ipPort = ipPort;
        }

        public void run() {
            try {
                while (channel.keepRunning) {
                    receive();
                }
            } catch (Throwable t) {
                if (t instanceof Exception) {
                    t.printStackTrace();
                    channel.getLogger().error("", t);
                } else
                    channel.getLogger().fatal("", t);
            } finally {
                // Runs on every exit path, so a client that disconnects or sends a short frame is
                // dropped from the pool and its socket closed.
                channel.channelPool.remove(this.ipPort);
                DisposeUtil.close(this.sc);
                channel.getLogger().info("socket [" + this.ipPort + "] has been removed.");
            }
        }

        /**
         * @throws Exception
         */
        private void receive() throws IOException, Exception {
            channel.getLogger().debug("Receiving...");
            // Null when the receiver's header length is zero or less.
            byte[] header = receiveHeader(sc);
            if (header != null) {
                channel.getLogger().debug("Received header:");
                channel.getLogger().debug("\tHex String = {" + ISOUtil.hexString(header) + "}");
            }

            // The receiver decides the body length from the header, which may be null here.
            byte[] body = receiveBody(sc, header);
            if (body != null) {
                channel.getLogger().debug("Received body:");
                channel.getLogger().debug("\tHex String = {" + ISOUtil.hexString(body) + "}");
                // A body length of zero or less yields this empty array; such frames are read off
                // the wire and dropped without dispatch.
                if (body.length == 0) {
                    System.out.println("Empty Message!!");
                    return;
                }

                // Processing happens off the reader thread so the next frame can be read at once;
                // with a multi-thread executor or new threads, messages from one client may be
                // processed concurrently and out of order.
                InnerJobRunner runner = new InnerJobRunner(channel, ipPort, header, body);
                if (executor != null) {
                    executor.execute(runner);
                } else {
                    new Thread(runner).start();
                }
            }
        }
    }

    /**
     * 內部類別
     */
    protected class InnerJobRunner implements Runnable {
        private AbstractMultiChannel channel = null;
        private String ipPort = null;
        private byte[] header = null;
        private byte[] body = null;

        /**
         * 建構子
         *
         * @param channel
         * @param ipPort
         * @param header
         * @param body
         */
        protected InnerJobRunner(AbstractMultiChannel channel, String ipPort, byte[] header, byte[] body) {
            this.channel = channel;
            this.ipPort = ipPort;
            this.header = header;
            this.body = body;
        }

        public void run() {
            try {
                // Catching every Throwable keeps a failing receiver from killing an executor
                // worker; the message is then lost, only logged.
                channel.getTcpReceiver().process(this.ipPort, this.header, this.body);
            } catch (Throwable t) {
                if (t instanceof Exception) {
                    channel.getLogger().error("Process message failed.", t);
                } else {
                    channel.getLogger().fatal("Process message failed fatally.", t);
                }
            }
        }
    }

    /**
     * Throws IllegalStateException unless STARTED; an unknown key or an empty pool returns after a
     * debug log, and a write IOException is logged to apLogger instead of thrown.
     */
    public void send(String ipPort, byte[] header, byte[] body) throws IOException {
        if (this.state != STATE_STARTED) {
            throw new IllegalStateException("Base channel state is not STATE_STARTED!");
        }

        if (channelPool.isEmpty()) {
            this.getLogger().debug(" no client connected . . .");
            return;
        }
        if (channelPool.get(ipPort) == null) {
            this.getLogger().debug(" socket [" + ipPort + "] is not exist!!");
            return;
        }
        try {
            SocketChannel sc = (SocketChannel) channelPool.get(ipPort);
            this.send(sc, header, body);
            this.getLogger().debug("socket [" + ipPort + "] send data ...");
        } catch (IOException ie) {
            apLogger.error("", ie);
        }
        this.getLogger().debug("Send OK.\n");
    }

    public void send(byte[] header, byte[] body) throws IOException {
        // 未實作
    }

    /**
     * @param sc         SocketChannel
     * @param header     byte[]
     * @param body       byte[]
     * @throws IOException
     */
    private void send(SocketChannel sc, byte[] header, byte[] body) throws IOException {
        // A null header sends only the body; the body must not be null because it is wrapped.
        ByteBuffer[] srcs = null;

        if (header == null) {
            this.getLogger().debug("header:");
            this.getLogger().debug("{}");
            this.getLogger().debug("body:");
            this.getLogger().debug("{" + ISOUtil.hexString(body) + "}");
            srcs = new ByteBuffer[]{ByteBuffer.wrap(body)};
        } else {
            this.getLogger().debug("header:");
            this.getLogger().debug("{" + ISOUtil.hexString(header) + "}");
            this.getLogger().debug("body:");
            this.getLogger().debug("{" + ISOUtil.hexString(body) + "}");
            srcs = new ByteBuffer[]{
                    ByteBuffer.wrap(header),
                    ByteBuffer.wrap(body)
            };
        }

        synchronized (this.syncObject) {
            // Accepted channels are in blocking mode, so this returns only after all bytes are
            // written, and the lock keeps another message from landing between this header and
            // body.
            sc.write(srcs);
        }
    }

    /**
     * @return boolean
     */
    public abstract boolean isServer();

    /**
     * startChannel binds the listening socket to this address.
     */
    public abstract InetSocketAddress getBindPoint();

    public abstract InetSocketAddress getEndPoint();

    public String getRemoteIp(SocketChannel sc) {
        // Builds the pool key as host address, a colon and the remote port.
        return sc.socket().getInetAddress().getHostAddress() + ":" + sc.socket().getPort();
    }

    protected Logger getLogger() {
        // Not synchronized; racing threads get the same logger, since log4j returns one logger per
        // name.
        if (this.logger == null) {
            this.logger = Logger.getLogger(this.getClass());
        }
        return this.logger;
    }

    /**
     * @param sc
     * @return byte[]
     * @throws Exception
     */
    protected byte[] receiveHeader(SocketChannel sc) throws Exception {
        byte[] header = null;
        // Needs the receiver set before the first client sends, else this throws a
        // NullPointerException and ends that reader.
        int headerLen = getTcpReceiver().getHeaderLength();
        if (headerLen > 0) {
            header = new byte[headerLen];
            ByteBuffer headerBuf = ByteBuffer.wrap(header);
            int readLength = read(sc, headerBuf);
            // A short count ends the reader through the thrown exception and drops the client.
            if (readLength != header.length) {
                this.getLogger().error("Header length: " + header.length + " bytes");
                this.getLogger().error("Read length: " + readLength + " bytes");
                throw new Exception("Header length and read length are different!");
            }
        }

        return header;
    }

    protected byte[] receiveBody(SocketChannel sc, byte[] header) throws IOException {
        int readLength = 0;
        byte[] body = new byte[0];

        int bodyLen = getTcpReceiver().getBodyLength(header);
        // For example, a body length of 300 allocates 300 bytes and read blocks until all have
        // arrived.
        if (bodyLen > 0) {
            body = new byte[bodyLen];
            ByteBuffer bodyBuf = ByteBuffer.wrap(body);
            readLength = read(sc, bodyBuf);
            // Thrown as IOException, which also ends that client's reader.
            if (readLength != body.length) {
                this.getLogger().error("Body length = " + body.length + " bytes\nRead length = " + readLength + " bytes");
                throw new IOException("Body length and read length are different!");
            }
        }

        return body;
    }

    /**
     * Reads until buf is full or a read brings nothing, and returns the bytes read; a header or
     * body may come in several TCP segments.
     */
    private static int read(SocketChannel sc, ByteBuffer buf) throws IOException {
        int readLength = 0;
        do {
            // Returns -1 once the peer closes, which becomes an exception ending the client's
            // reader.
            readLength = sc.read(buf);
            if (readLength == -1) {
                throw new IOException("remote connection is closed.");
            }
        } while (readLength > 0 && buf.hasRemaining());
        // The buffer is freshly wrapped, so its position equals bytes read; e.g. two reads of 1
        // byte into a 2-byte header give 2.
        return buf.position();
    }
}
