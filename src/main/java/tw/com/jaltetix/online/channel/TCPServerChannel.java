/*
 * Serves one TCP peer at a time on a local address. runChannel opens a listener, blocks in accept,
 * then closes the listener, so no further client is accepted while receive() reads the peer.
 * Reading continues until the link breaks or the service stops. With auto reconnect, the loop then
 * opens a new listener and waits again. Setup and accept failures close what was opened and retry
 * after getPeriodReconnect(). startChannel opens the listener early; openListener does nothing
 * while a peer is connected or a listener is already open.
 */
package tw.com.jaltetix.online.channel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.IService;
import tw.com.jaltetix.util.DisposeUtil;
import tw.com.jaltetix.util.ISOUtil;

/**
 * TCP Server Channel，提供TCP/IP對外式SERVER服務的傳輸方式
 */
public class TCPServerChannel extends AbstractTCPChannel {

    /**
     * The single accepted peer. It is null while listening or after a disconnect.
     */
    private SocketChannel sc; // 連接對象
    /**
     * Open only between setup and accept. It is closed as soon as a peer is accepted.
     */
    private ServerSocketChannel ssc; // 服務對象
    private static final Logger logger = Logger.getLogger(TCPServerChannel.class);

    /***
     * 預設建構子
     */
    public TCPServerChannel() {
    }

    /**
     * 建構子：與通道辨識代號綁定的本機端Port
     *
     * @param id 通道辨識代號
     * @param port 本機端Port
     */
    public TCPServerChannel(String id, int port) {
        setId(id);
        setBindPoint(new InetSocketAddress(port));
    }

    /**
     * 建構子：與通道辨識代號綁定的本機端IP Port
     *
     * @param id 通道辨識代號
     * @param host 本機端IP或DNS Name
     * @param port 本機端Port
     */
    public TCPServerChannel(String id, String host, int port) {
        setId(id);
        setBindPoint(new InetSocketAddress(host, port));
    }

    /**
     * 建構子：與通道辨識代號綁定遠端的目標IP Port
     *
     * @param id 通道辨識代號
     * @param host 本機端IP或DNS Name
     * @param port 本機端Port
     * @param rHost 遠端本機IP或DNS Name
     * @param rPort 遠端本機Port
     */
    public TCPServerChannel(String id, String host, int port, String rHost, int rPort) {
        this(id, host, port);
        setEndPoint(new InetSocketAddress(rHost, rPort));
    }

    /**
     * 此Channel的執行緒運行內容
     */
    protected void runChannel() {
        // 當服務未停止，且能持續login_on或繼續服務時
        while ((getServiceState() != IService.SHUTDOWN) && (getServiceState() != IService.STOP)) {
            try {
                // 是否有連接，如否則建立服務端口
                openListener();
            } catch (Exception e) {
                // Set to null so the next pass of openListener creates a new listener.
                DisposeUtil.close(ssc);
                ssc = null;
                // 錯誤須等待設定的周期時間再行重試
                ISOUtil.sleep(getPeriodReconnect());
                continue; // 重試
            }
            // 接收訊息
            if (!isChannelReady() && ssc != null) {
                // 等待連接(blocking)
                logger.info(new StringBuilder("Listening : ").append(getBindPoint()).toString());
                try {
                    // Blocks until a client connects. A stopChannel from another thread closes ssc
                    // and makes this throw, which leads to the retry below.
                    sc = ssc.accept(); // 接收連接
                    // Closing the listener after accept keeps the channel to one peer. It is
                    // reopened only after this peer is gone.
                    ssc.close();
                    logger.info(sc);
                } catch (IOException e) {
                    logger.error("", e);
                    DisposeUtil.close(sc);
                    sc = null;
                    // 錯誤須等待設定的周期時間再行重試
                    ISOUtil.sleep(getPeriodReconnect());
                    continue; // 重試
                }
                // START is set only after a peer has been accepted.
                setServiceState(IService.START);
                notifyChannelConnected(this);
            }
            try {
                // 當服務未停止，且連線時執行資料傳遞動作
                while ((getServiceState() != IService.SHUTDOWN) && (getServiceState() != IService.STOP) && isChannelReady()) {
                    // Loops one receive() per pass until the service stops or isConnected(sc)
                    // turns false.
                    receive(sc); // 取得來自CLIENT端的訊息
                }
            } catch (AsynchronousCloseException ae) {
                // 如果例外發生重設連結
                notifyChannelDisconnected(this);
                // This exception comes when another thread closes the channel. stopChannel also
                // clears any listener.
                logger.error("Server connection closed.", ae);
                stopChannel();
            } catch (IOException ex) {
                notifyChannelDisconnected(this);
                logger.error("Receive message failed!", ex);
                // Other I/O errors close only the peer socket, and the next pass opens a new
                // listener.
                DisposeUtil.close(sc);
                sc = null; // 如果例外發生重設連結
            } catch (InterruptedException e) {
                // 中斷所有服務
                setServiceState(IService.SHUTDOWN);
            }
            // 依照設定決定是否重新連線
            if (!isAutoReconnect()) {
                // Without auto reconnect, the channel ends after serving one peer.
                break;
            }
        }
        stopChannel();
        if (logger.isDebugEnabled()) {
            logger.debug("Exit runChannel()");
        }
    }

    /**
     * 建立服務端口 (尚未連接且未開啟時)
     */
    private void openListener() throws IOException {
        // While a peer is connected, nothing is opened. A closed or null listener is replaced and
        // bound to getBindPoint().
        if (!isChannelReady() && (ssc == null || !ssc.isOpen())) {
            ssc = ServerSocketChannel.open();
            ssc.socket().setReuseAddress(true);
            ssc.socket().bind(getBindPoint());
        }
    }

    /**
     * The listener is opened before the channel thread starts, so that a client started right
     * after this finds the port open; a failure is retried by the thread.
     */
    public void startChannel() {
        try {
            openListener();
        } catch (IOException e) {
            logger.error("", e);
            DisposeUtil.close(ssc);
            ssc = null;
        }
        super.startChannel();
    }

    /**
     * Closes the listener and then the peer, and nulls both, so openListener and isChannelReady
     * see them as gone.
     */
    public void stopChannel() {
        logger.info(new StringBuilder("Channel was stopped. ID=").append(getId()).toString());
        DisposeUtil.close(ssc);
        ssc = null;
        DisposeUtil.close(sc);
        sc = null;
    }

    public boolean isChannelReady() {
        return isConnected(sc);
    }

    public SocketChannel getSocketChannel() {
        return sc;
    }

}
