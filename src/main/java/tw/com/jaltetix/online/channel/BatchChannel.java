/*
 * Stands in as a channel that sends nothing: sendChannel only logs and reports success, the
 * channel always reports ready, start and stop do nothing, and the service state is only stored,
 * starting at -1.
 */
package tw.com.jaltetix.online.channel;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.Channel;
import tw.com.jaltetix.online.Context;

/**
 * 虛擬Batch Channel，傳送 Context 直接回傳成功。
 */

public class BatchChannel extends Channel {

	/**
	 * Class Logger.
	 */
	private static final Logger logger = Logger.getLogger(BatchChannel.class);

	/**
	 * 服務狀態，初始為 -1。
	 */
	private AtomicInteger state = new AtomicInteger(-1);

	@Override
	protected boolean sendChannel(Context ctx) {
		logger.debug("Sending data ...OK");
		return true;
	}

	public boolean isChannelReady() {
		return true;
	}

	public void startChannel() {

	}

	public void stopChannel() {

	}

	public int getServiceState() {
		return state.get();
	}

	public void setServiceState(int lState) {
		state.set(lState);
	}

}
