package tw.com.jaltetix.monitor.tcp;

public interface IConnector {
    /**
     * @return ILink[]
     */
    ILink[] getChannels();

    /**
     * @param linkId
     *            String
     * @param header
     *            byte[]
     * @param body
     *            byte[]
     */
    void process(String linkId, byte[] header, byte[] body);
}
