/*
 * Keeps a client TCP connection to one endpoint and rebuilds it after failures, reading framed
 * messages through a selector. runChannel opens a non-blocking socket and completes the connect.
 * It registers the socket with a fresh selector, then loops: select, call receive(), sleep 1 ms
 * and count the pass in totalLoopNum. receive() cuts frames out of inBuf using getHeader(). It
 * answers heartbeats, skips echo frames and passes each other frame to onMessage(), keeping a
 * partial frame for the next read. When the idle count reaches timeOut, testChannel() writes a
 * probe; if the write fails, the connection is dropped.
 */
package tw.com.jaltetix.online.channel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.IService;
import tw.com.jaltetix.util.DisposeUtil;
import tw.com.jaltetix.util.ISOUtil;

/*****
 * TCP Client Channel，提供TCP/IP Client端可以CONNECT TCP/IP SERVER的通訊傳輸方式
 */
public class TCPNonBlockingClientChannel extends AbstractTCPChannel {

    /**
     * Set only after the connect completes. stopChannel closes it and sets it to null.
     */
    private SocketChannel sc; // 連接對象
    /**
     * Replaced on each new connection and closed when runChannel exits.
     */
    private Selector selector;
    /**
     * Bytes read but not yet parsed; a partial frame waits here for the rest.
     */
    private ByteBuffer inBuf = ByteBuffer.allocateDirect(4096);
    /**
     * The idle counter is per instance; timeOut is static, so it is shared by every instance of
     * this class.
     */
    AtomicInteger totalLoopNum = new AtomicInteger(0);
    /**
     * A value of 0 or less disables the probe: at the limit the counter is just reset. Each pass
     * sleeps at least 1 ms, so the default 60000 means at least 60 seconds without data before a
     * probe.
     */
    private static int timeOut = 60000;

    /**
     * Logs under TCPClientChannel's category, so output from this class appears under that name.
     */
    private static final Logger logger = Logger.getLogger(TCPClientChannel.class);

    /***
     * 預設建構子
     */
    public TCPNonBlockingClientChannel() {
    }

    /***
     * 與通道辨識代號連接的TCP/IP目標位址
     *
     * @param id - 通道辨識代號
     * @param host - IP或DNS Name
     * @param port - 目標Port
     */
    public TCPNonBlockingClientChannel(String id, String host, int port) {
        setId(id);
        setEndPoint(new InetSocketAddress(host, port));
    }

    /***
     * 與通道辨識代號連接的TCP/IP目標位址，同時bind在本機的IP Port上
     *
     * @param id - 通道辨識代號
     * @param host - IP或DNS Name
     * @param port - 目標Port
     * @param lHost - 本機IP或DNS Name
     * @param lPort - 本機Port
     */
    public TCPNonBlockingClientChannel(String id, String host, int port, String lHost, int lPort) {
        this(id, host, port);
        setBindPoint(new InetSocketAddress(lHost, lPort));
    }

    /***
     * 此Channel的執行緒運行內容
     */
    protected void runChannel() {

        // 當服務未停止，且能持續發動連結或繼續服務時
        while ((getServiceState() != IService.SHUTDOWN) && (getServiceState() != IService.STOP)) {
            logger.info(new StringBuilder("Connecting to: ").append(getEndPoint()).toString());
            SocketChannel scLocal = null; // 配置連接
            try {
                scLocal = SocketChannel.open(); // 開啟連接
                scLocal.socket().setReuseAddress(true);
                // In non-blocking mode, read returns 0 when no data is waiting, and receive()
                // treats that as nothing to do.
                scLocal.configureBlocking(false);
                if (getBindPoint() != null) {
                    if (!scLocal.socket().isBound()) {
                        scLocal.socket().bind(getBindPoint());
                    }
                }
                scLocal.connect(getEndPoint());
                // Polls until the connect completes. A refused or failed connect throws
                // IOException here and lands in the catch below.
                while (!scLocal.finishConnect()) {
                    // 等待連線完成
                }
                // The old selector is closed first, so keys of a dropped socket are discarded
                // along with it.
                DisposeUtil.close(selector);
                selector = Selector.open();
                // Cleared so bytes of a partial frame from the old connection are not joined to
                // the new stream. A buffer that was doubled earlier keeps its larger capacity.
                inBuf.clear();
                sc = scLocal; // 連接成功時
                // Registered for all valid operations (read, write, connect). Any kind of
                // readiness leads to a receive() call.
                sc.register(selector, sc.validOps());
                // The idle count starts over for each connection.
                totalLoopNum.set(0);
                logger.info(scLocal);
            } catch (IOException e) {
                logger.error(e);
                DisposeUtil.close(scLocal);
                // 連線失敗需等待重新連線時間後再試
                ISOUtil.sleep(getPeriodReconnect());
                // Skips the auto-reconnect check, so failed connects keep retrying until the state
                // reaches STOP or SHUTDOWN.
                continue; // 重新連線
            }

            // 確保連線狀況為正常連線
            if (isChannelReady()) {
                // START is set only when the socket is really connected.
                setServiceState(IService.START);
                notifyChannelConnected(this);
            }

            // 當服務未停止，且連線時執行資料傳遞動作
            receiving: while (true) {
                try {
                    // Blocks until a registered key is ready. An IOException here returns from
                    // runChannel at once, without reconnecting and without the closing steps after
                    // the outer loop.
                    selector.select();
                } catch (IOException ioe) {
                    logger.error("", ioe);
                    return;
                }
                // Below the limit, the ready keys are handled. At or above it, the probe branch
                // runs instead.
                if (totalLoopNum.get() < timeOut) {
                    Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                    while (it.hasNext()) {
                        SelectionKey key = it.next();
                        // Removed from the selected set so the same readiness is not handled again
                        // on the next select.
                        it.remove();
                        if (key.isReadable() | key.isWritable() | key.isConnectable()) {
                            try {
                                receive(sc);
                            } catch (IOException ioe) {
                                // 重新連線或不重新連線
                                notifyChannelDisconnected(this);
                                logger.error("Receive message failed!", ioe);
                                stopChannel(); // 如果例外發生重設連結
                                // Leaves the labelled loop. The auto-reconnect setting then
                                // decides whether to connect again.
                                break receiving;
                            }
                        }
                    }
                } else {
                    // 超過等待次數時發送測試封包確認連線
                    if (timeOut > 0) {
                        // Success means only that the write did not throw. The idle count then
                        // restarts.
                        if (testChannel()) {
                            totalLoopNum.set(0);
                        } else {
                            notifyChannelDisconnected(this);
                            logger.error("TIME OUT!");
                            stopChannel(); // 如果例外發生重設連結
                            // This break leaves the receiving loop, the innermost loop here, and
                            // leads on to the auto-reconnect check.
                            break;
                        }
                    } else {
                        // 沒設定echo time
                        totalLoopNum.set(0);
                    }
                }
                try {
                    // The 1 ms pause per pass is what totalLoopNum counts toward timeOut.
                    Thread.sleep(1L);
                } catch (InterruptedException inte) {
                    // 重新連線或不重新連線
                    notifyChannelDisconnected(this);
                    logger.error(new StringBuilder("InterruptedException [").append(inte.toString()).append("]").toString());
                    stopChannel();
                    // An interrupt is handled like a broken link: the socket is closed and auto
                    // reconnect decides what happens next.
                    break;
                }
                totalLoopNum.incrementAndGet();
            }
            // 依照設定決定是否重新連線
            if (!isAutoReconnect()) {
                // Without auto reconnect, the channel stops after the first connection ends.
                break;
            }
        }

        // Final cleanup for every normal exit: the socket and the last selector are closed.
        stopChannel();
        DisposeUtil.close(selector);
        if (logger.isDebugEnabled()) {
            logger.debug("Exit runChannel()");
        }
    }

    /******************************************************************* 檢查SERVER端是否Socket還有連接 *********************************************************************
     */
    protected boolean testChannel() {
        // Writes seven zero bytes as a probe. A null sc or a write error is caught and returns
        // false.
        boolean isOK = false;
        try {
            byte[] defaultTpdu = new byte[7];
            byte val = 0x00;
            Arrays.fill(defaultTpdu, val);
            sc.write(ByteBuffer.wrap(defaultTpdu));
            isOK = true;
            logger.debug("Test OK.\n");
        } catch (Exception e) {
            isOK = false;
            logger.error("Test Fail!", e);
        }
        return isOK;
    }

    /**
     * Appends to any partial frame left in inBuf by earlier reads; a full inBuf is first doubled.
     * A result of -1 means the peer closed and is raised as IOException so the run loop drops the
     * connection. A result of 0 returns without resetting the idle counter.
     */
    protected void receive(SocketChannel sc) throws IOException {

        // When inBuf is full, its contents move into a buffer twice the size. For example, a full
        // 4096-byte buffer becomes 8192 bytes, with the data in place and the position at 4096.
        if (!inBuf.hasRemaining()) {
            inBuf.flip();
            inBuf = ByteBuffer.allocateDirect(inBuf.capacity() * 2).put(inBuf);
        }
        // 取得Socket端來的資料
        int readlen = sc.read(inBuf);

        // -1 means the peer closed its side. The exception makes the run loop drop the connection.
        if (readlen == -1) {
            logger.error("receive -1 : remote socket is close.");
            throw new IOException("receive -1 : remote socket is close.");
        } else if (readlen == 0) {
            return;
        }

        // Any byte received counts as activity, so the probe is delayed.
        totalLoopNum.set(0);

        // The duplicate shares the bytes but has its own position and limit. Parsing therefore
        // leaves inBuf's write position alone, and the flip exposes bytes 0 to position.
        ByteBuffer tmpBuf = inBuf.duplicate();
        tmpBuf.flip();

        // Counts bytes of complete frames only. Exactly these bytes are removed from inBuf
        // afterwards.
        int bytesProcessed = 0;
        while (tmpBuf.hasRemaining()) {
            try {
                byte[] header = receiveHeader(tmpBuf);
                // Null means fewer bytes than a full header. Parsing stops and the bytes stay for
                // the next read.
                if (header == null) {
                    break;
                }

                byte[] body = receiveBody(tmpBuf, header);
                // The body is incomplete. The header bytes were not counted, so the whole frame is
                // parsed again from its start once more data arrives.
                if (body == null) {
                    break;
                }

                // echo
                if (isDetectSocket() && header != null && header.length > 0 && (body == null || body.length == 0)) {
                    // A frame whose header equals the header generated for length 0, with an empty
                    // body, is an echo. It is not delivered; parsing goes on with the next frame.
                    if (Arrays.equals(header, getHeader().genHeader(0, null))) {
                        logger.debug("return empty msg.");
                        // Only the header is counted, since the echo body has length zero.
                        bytesProcessed += header.length;
                        continue;
                    }
                }

                // Reached only when both header and body have length zero; no bytes are counted.
                if (!(header != null && header.length > 0 || body != null && body.length > 0)) {
                    logger.debug("There is no message at socket.");
                    continue;
                }

                // Socket 為Keep Alive CONNECTION 以發送心跳包來確認連接
                byte[] retHeartBeatData = processHeartBeat(header, body);
                // A non-null reply marks the frame as a heartbeat. The reply is written back and
                // the frame is not delivered.
                if (retHeartBeatData != null) {
                    // 發送心跳包
                    sc.write(ByteBuffer.wrap(retHeartBeatData));
                    bytesProcessed += header.length + body.length;
                    continue;
                }

                // Receive Header
                if (header != null) {
                    logger.debug(new StringBuilder("Id = {").append(getId()).append("} Received header:").toString());
                    logger.debug(new StringBuilder("\tHexStr = {").append(ISOUtil.hexString(header)).append("}").toString());
                }
                // Receive Body
                if (body != null) {
                    logger.debug("Received body:");
                    logger.debug(new StringBuilder("\tHexStr = {").append(ISOUtil.hexString(body)).append("}").toString());
                }

                // 將取到的訊息送出
                bytesProcessed += (header != null ? header.length : 0) + (body != null ? body.length : 0);
                // Delivered only after its bytes are counted, so the frame is dropped from inBuf
                // even if a listener throws a non-IO exception.
                onMessage(getRemoteIp(sc), getId(), header,body);
            } catch (IOException ioe) {
                // Frames already delivered are removed before the exception goes up, so they are
                // not delivered again after a reconnect.
                if (bytesProcessed > 0) {
                    inBuf.flip();
                    inBuf.position(bytesProcessed);
                    inBuf.compact();
                }
                throw ioe;
            } catch (BufferUnderflowException bue) {
                // A malformed or short frame ends parsing for this read. Frames completed before
                // it are still compacted below.
                logger.error("", bue);
                break;
            } catch (Exception e) {
                logger.error("", e);
                break;
            }

        }
        // Shifts the unparsed tail to the front. For example, with position 100 and 60 bytes
        // processed: flip sets limit 100, position 60 skips the done frames, and compact moves the
        // 40 remaining bytes to index 0 and leaves the position at 40.
        if (bytesProcessed > 0) {
            inBuf.flip();
            inBuf.position(bytesProcessed);
            inBuf.compact();
        }

    }

    /**
     * Returns null when fewer than headerLen bytes remain or when headerLen is negative. A length
     * of 0 yields an empty array without consuming anything.
     */
    protected byte[] receiveHeader(ByteBuffer tmpBuf) throws Exception {
        byte[] header = null;
        int headerLen = getHeader().getHeaderLength();
        if (headerLen >= 0) {
            if (tmpBuf.remaining() >= headerLen) {
                header = new byte[headerLen];
                tmpBuf.get(header);
            }
        }
        return header;
    }

    /**
     * The body length comes from the header through getHeader(). A negative length, or too few
     * remaining bytes, returns null, and receive() keeps the frame for later.
     */
    protected byte[] receiveBody(ByteBuffer tmpBuf, byte[] header) throws Exception {
        byte[] body = null;
        int bodyLen = getHeader().getBodyLength(header);
        if (bodyLen >= 0) {
            if (tmpBuf.remaining() >= bodyLen) {
                body = new byte[bodyLen];
                tmpBuf.get(body);
            }
        }
        return body;
    }

    /**
     * Only the socket is closed. The selector stays open until the next connect or the end of
     * runChannel.
     */
    public void stopChannel() {
        logger.info(new StringBuilder("Channel was stopped. ID=").append(getId()).toString());
        DisposeUtil.close(sc);
        sc = null;
    }

    public boolean isChannelReady() {
        return isConnected(sc);
    }

    public SocketChannel getSocketChannel() {
        return sc;
    }

    public static int getTimeOut() {
        return timeOut;
    }

    /**
     * Although this is an instance method, it changes the limit for every instance, including
     * running ones, because the loop reads timeOut on each pass.
     */
    public void setTimeOut(int timeOut) {
        TCPNonBlockingClientChannel.timeOut = timeOut;
    }
}
