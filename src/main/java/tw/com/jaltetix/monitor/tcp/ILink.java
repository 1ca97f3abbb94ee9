package tw.com.jaltetix.monitor.tcp;

import java.io.IOException;

/**
 * 連線通道的實作介面
 */
public interface ILink extends IConnectable {
    int STATE_STARTED = 1;
    int STATE_STOPPED = 1 << 1;
    int STATE_WAITING = 1 << 2;
    int STATE_CONNECTING = 1 << 3;
    int STATE_STARTING = 1 << 4;

    /**
     * 取得當前通道內部識別 ID
     *
     * @return String
     */
    String getLinkId();

    /**
     * 啟動連線通道
     */
    void startChannel() throws IOException;

    /**
     * 停用連線通道
     */
    void stopChannel();

    /**
     * 發送資料, 包含 header 與 body data
     */
    void send(byte[] header, byte[] body) throws IOException;

    /**
     * 連線通道狀態 (1: STARTED / 2: STOPPED /
     * 4: WAITING / 8: CONNECTING / 16: STARTING)
     *
     * @return int
     */
    int getState();
}
