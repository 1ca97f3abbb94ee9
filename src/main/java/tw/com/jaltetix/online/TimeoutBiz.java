package tw.com.jaltetix.online;

import org.apache.log4j.Logger;

/**
 * Execute business logic when the occurrence of timeout.
 */
public class TimeoutBiz {
	private static final Logger logger = Logger.getLogger(TimeoutBiz.class);

	private int count = 0;
	private int limit = 1;
	/**
	 * Five minutes in milliseconds, 300000.
	 */
	private long period = 1000 * 60 * 5;
	private long lasttime;

	public void exec(Context ctx, Channel channel) {
		String mti = ctx.getMTI();

		// only for messages of class 8 (second MTI digit)
		if (mti.charAt(1) == '8') {
			// count only grows once period has passed since the last restart, because &&
			// short-circuits. lasttime starts at 0, so the first check passes. With the default
			// limit of 1, the first qualifying timeout stops the channel.
			if (System.currentTimeMillis() - lasttime > period && ++count >= limit) {
				logger.info("timeout to restart channel for ");

				channel.stopChannel();

				count = 0;
				lasttime = System.currentTimeMillis();
			}
		}
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setPeriod(long period) {
		this.period = period;
	}
}
