package tw.com.jaltetix.monitor.tcp;

public interface ITcpSender {
    /**
     * 傳送資訊
     *
     * @param data
     *           byte[]
     * @return String
     */
    String send(byte[] data);

    String send(String bindPort, byte[] data);
}
