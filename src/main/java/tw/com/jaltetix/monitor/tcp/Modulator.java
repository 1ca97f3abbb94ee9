/*
 * Throttles a loop: every times-th modulate call sleeps sleep milliseconds, and a zero for either
 * disables it.
 */
package tw.com.jaltetix.monitor.tcp;

import org.apache.log4j.Logger;

public class Modulator {

	private static final Logger logger = Logger.getLogger(Modulator.class);
	
	public static final int DEFAULT_TIMES = 1;
	public static final int DEFAULT_SLEEP = 50;
	
	private int times = DEFAULT_TIMES;
	private int sleep = DEFAULT_SLEEP;
	private int count = 0;
	
	
	public Modulator() {
	}
	
	/**
	 * 流量制裁, 在times次後會sleep一次
	 * 
	 * @param times
	 * @param sleep
	 */
	public Modulator(int times, int sleep) {
		this.times = times;
		this.sleep = sleep;
	}
	
	public void modulate() {
		if (times == 0 || sleep == 0)
			return;
		
		count++;
		// With times 3, calls 3, 6 and 9 sleep.
		if (count % times == 0) {
			modulate(sleep);
		}
	}
	
	/**
	 * @param sleep
	 */
	public static void modulate(int sleep) {
		if (sleep <= 0)
			return;
		
		try {
			Thread.sleep(sleep);
		} catch (InterruptedException e) {
			logger.error("", e);
		}
	}
}
