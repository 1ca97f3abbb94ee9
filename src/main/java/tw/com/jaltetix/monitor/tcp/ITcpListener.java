/*
 * Callbacks for incoming messages: source id with header and body, timing strings, or body alone.
 */
package tw.com.jaltetix.monitor.tcp;

public interface ITcpListener {

    void tcpIncoming(String bindPort, byte[] header, byte[] body);

    void tcpIncoming(String bindPort, byte[] header, byte[] body, String timeTcpInThread, String timeTcpExecThread);

    void tcpIncoming(String ipPort, byte[] sSocketMsgBody);
}
