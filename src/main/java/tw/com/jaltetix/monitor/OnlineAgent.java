package tw.com.jaltetix.monitor;

import tw.com.jaltetix.online.Channel;
import tw.com.jaltetix.online.IApListener;
import tw.com.jaltetix.online.IChannelListener;

/**
 * The online AP's agent, set in spring.xml as DefMain's appListener and as the channels'
 * channelListener: it reports the AP's start and shutdown and each link's connect and
 * disconnect, and the Mediator hands it each finished transaction.
 */
public class OnlineAgent extends AbstractAgent implements IApListener, IChannelListener {

	public OnlineAgent(String role) {
		super(role);
	}

	/**
	 * The counts start anew at each start.
	 */
	public void reloadStatistics() {
		sta = new FlowStatistics(getRole());
	}

	public void onInit() {
	}

	public void onStart() {
		startAgent();
		throwProgramStatus(IStatus.AP_START);
	}

	public void onStop() {
	}

	public void onShutdown() {
		throwProgramStatus(IStatus.AP_SHUTDOWN);
		stopAgent();
	}

	public void channelConnected(Channel channel) {
		throwChannelStatus(channel.getId(), IStatus.LINK_CONNECT);
	}

	public void channelDisconnected(Channel channel) {
		throwChannelStatus(channel.getId(), IStatus.LINK_DISCONNECT);
	}
}
