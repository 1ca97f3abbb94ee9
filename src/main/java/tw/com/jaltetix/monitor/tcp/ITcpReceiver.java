package tw.com.jaltetix.monitor.tcp;

/**
 * 對等於ITcpSender公用發送接收event
 */
public interface ITcpReceiver {

    /**
     * 訊息傳入, 來源ips port (ip:port)
     *
     * @param bindPort
     *            String
     * @param header
     *            byte[]
     * @param body
     *            byte[]
     */
    void process(String bindPort, byte[] header, byte[] body);
    void process(String bindPort, byte[] header, byte[] body,String timeTcpInThread, String timeTcpExecThread);

    /**
     * @param header
     *            byte[]
     * @return int
     */
    int getBodyLength(byte[] header);

    /**
     * @return int
     */
    int getHeaderLength();

}
