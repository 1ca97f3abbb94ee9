package tw.com.jaltetix.online;

/**
 * <code>{@link Context}</code> 的來源或目的通道資訊:
 * 通道 id, 遠端 socket key (ip + port 的 16 進位, 見 AbstractTCPChannel.getRemoteIp) 及 JMS destination.
 */
public class ChannelInfo {
	private String id;
	private String socketInfo;
	private String jmsDestination;

	/**
	 * @param lId 通道 id
	 * @param lSocketInfo 遠端 socket key
	 */
	public ChannelInfo(String lId, String lSocketInfo) {
		this.id = lId;
		this.socketInfo = lSocketInfo;
	}

	public String getId() {
		return id;
	}

	public String getSocketInfo() {
		return socketInfo;
	}

	public String getJmsDestination() {
		return jmsDestination;
	}

	public void setJmsDestination(String lJmsDestination) {
		this.jmsDestination = lJmsDestination;
	}

	public String toString() {
		return "[ChannelInfo id=" + id + " socket=" + socketInfo + " jms=" + jmsDestination + "]";
	}
}
