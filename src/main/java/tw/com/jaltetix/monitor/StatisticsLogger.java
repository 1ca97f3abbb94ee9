/*
 * AbstractAgent hands the statistics object to update after each timed report. Both methods have
 * empty bodies, so the calls have no effect.
 */
package tw.com.jaltetix.monitor;

import org.apache.log4j.Logger;

public class StatisticsLogger {
	private static final Logger logger = Logger.getLogger(StatisticsLogger.class);

	public void insert(IFlowStatistics statistics) {

	}

	public void update(IFlowStatistics statistics) {

	}
}
