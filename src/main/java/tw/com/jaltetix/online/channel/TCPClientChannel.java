package tw.com.jaltetix.online.channel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.IService;
import tw.com.jaltetix.util.DisposeUtil;
import tw.com.jaltetix.util.ISOUtil;

/*****
 * TCP Client Channel，提供TCP/IP Client端可以CONNECT TCP/IP SERVER的通訊傳輸方式
 */
public class TCPClientChannel extends AbstractTCPChannel {

    private volatile SocketChannel sc; // 連接對象

    private static final Logger logger = Logger.getLogger(TCPClientChannel.class);

    /***
     * 預設建構子
     */
    public TCPClientChannel() {
    }

    /***
     * 與通道辨識代號連接的TCP/IP目標位址
     *
     * @param id - 通道辨識代號
     * @param host - IP或DNS Name
     * @param port - 目標Port
     */
    public TCPClientChannel(String id, String host, int port) {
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
    public TCPClientChannel(String id, String host, int port, String lHost, int lPort) {
        this(id, host, port);
        setBindPoint(new InetSocketAddress(lHost, lPort));
    }

    /***
     * 此Channel的執行緒運行內容
     */
    protected void runChannel() {

        // 當服務未停止，且能持續發動連結或繼續服務時
        while ((getServiceState() != IService.SHUTDOWN) && (getServiceState() != IService.STOP)) {
            // STOP and SHUTDOWN end both loops. A failed connect sets INIT (not started) and a
            // connection made sets START.
            // 斷線時重新連線
            if (!isChannelReady()) {
                SocketChannel scLocal = null; // 配置連接
                try {
                    scLocal = SocketChannel.open(); // 開啟連接
                    // Lets the fixed bind point be reused soon after a previous socket on it was
                    // closed.
                    scLocal.socket().setReuseAddress(true);
                    if (getBindPoint() != null) {
                        if (!scLocal.socket().isBound()) {
                            scLocal.socket().bind(getBindPoint());
                        }
                    }
                    // Blocking connect. On failure the socket is closed and the next try waits
                    // getPeriodReconnect(). The continue skips the isAutoReconnect() check, so
                    // failed connects keep retrying until the state reaches STOP or SHUTDOWN.
                    scLocal.connect(getEndPoint());
                    // 連接成功時
                    sc = scLocal;
                    logger.info(sc);
                } catch (IOException e) {
                    logger.error(new StringBuilder("connect ").append(getEndPoint()).append(" error.").append(e).toString());
                    DisposeUtil.close(scLocal);
                    // a stop (STOP, SHUTDOWN) that came meanwhile is kept
                    if (getServiceState() == IService.START) {
                        setServiceState(IService.INIT);
                    }
                    // 連線失敗需等待重新連線時間後再試
                    ISOUtil.sleep(getPeriodReconnect());
                    continue; // 重新連線
                }

                // 確保連線狀況為正常連線
                if (isChannelReady()) {
                    setServiceState(IService.START);
                    notifyChannelConnected(this);
                }
            }

            // receive() throws IOException on a broken link, and stopChannel() then nulls sc so
            // the next outer pass reconnects. An InterruptedException sets SHUTDOWN, which ends
            // both loops.
            try {
                // 當服務未停止，且連線時執行資料傳遞動作
                while ((getServiceState() != IService.SHUTDOWN) && (getServiceState() != IService.STOP)) {

                    // 檢查SERVER端是否Socket還有連接
                    if (!isConnected(sc)) {
                        throw new IOException("SocketChannel disConnected.");
                    }
                    // 取得訊息，處理取得訊息，發送給監聽者
                    receive(sc);
                }
            } catch (IOException ex) {
                // 重新連線或不重新連線
                notifyChannelDisconnected(this);
                logger.error("Receive message failed!", ex);
                stopChannel(); // 如果例外發生重設連結
            } catch (InterruptedException e) {
                // 中斷所有服務
                setServiceState(IService.SHUTDOWN);
            }

            // 依照設定決定是否重新連線
            if (!isAutoReconnect()) {
                // Without auto reconnect, runChannel returns after the first dropped connection.
                break;
            }
        }

        // Closes any socket still held when the loop ends.
        stopChannel();
        if (logger.isDebugEnabled()) {
            logger.debug("Exit runChannel()");
        }
    }

    public void stopChannel() {
        // Cleared before the close, which wakes the channel thread to reconnect, so that a
        // stop from another thread cannot clear the new connection afterwards.
        SocketChannel scLocal = sc;
        sc = null;
        DisposeUtil.close(scLocal);
    }

    public boolean isChannelReady() {
        return isConnected(sc);
    }

    public SocketChannel getSocketChannel() {
        return sc;
    }

    public static void main(String[] args) {
        int cnt = 10000;
        int sleep = 1000;
        if (args != null && args.length > 0) {
            cnt = Integer.parseInt(args[0]);
            // When any argument is given, both count and sleep milliseconds are required, because
            // args[1] is read unconditionally.
            sleep = Integer.parseInt(args[1]);
        }
        System.out.println(new StringBuilder("cnt:").append(cnt).toString());
        for (int i = 0; i < cnt; i++) {
            SocketChannel scLocal = null;
            try {
                scLocal = SocketChannel.open();
                scLocal.socket().setReuseAddress(true);
                // Opens cnt connections to localhost:6615 one after another and holds each for
                // sleep ms before closing it.
                scLocal.connect(new InetSocketAddress("localhost", 6615));
                ISOUtil.sleep(sleep);
                System.out.println(new StringBuilder("NO:").append(i).append(" socket").toString());
            } catch (IOException e) {
                logger.error(e);
                DisposeUtil.close(scLocal);
            } finally {
                DisposeUtil.close(scLocal);
            }
        }
    }
}
