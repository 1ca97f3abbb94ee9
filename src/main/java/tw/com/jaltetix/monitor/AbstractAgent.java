/*
 * Base for monitoring agents that write monitoring messages to the onlineEvent log and keep flow
 * statistics for one role. Each throw method clones the shared MonitorMsgContext template, stamps
 * the role as source ID and logs the packed XML; transaction reports are also counted in
 * FlowStatistics. startAgent reloads statistics and starts a timer that logs the counts every
 * period. So setMonitorMsgContext, setStatisticsLogger, setPeriod and setDelay must come before
 * it. Failures inside the throw methods are caught and logged, not passed to the caller.
 */
package tw.com.jaltetix.monitor;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public abstract class AbstractAgent implements IAgentListener {
	private static final Logger logger = Logger.getLogger(AbstractAgent.class);
	protected static final Logger monitorLogger = Logger.getLogger(LOGGER_ONLINE);
	protected MonitorMsgContext mCtx;
	protected FlowStatistics sta;
	protected String role;
	private StatisticsLogger staLogger;
	/**
	 * Milliseconds between statistics reports, and below it the wait before the first one: one
	 * minute and ten seconds by default.
	 */
	private long period = 60000;
	private long delay = 10000;
	/**
	 * Created with the agent. Once stopAgent cancels it, scheduling on it again throws
	 * IllegalStateException, so a stopped agent cannot be started again.
	 */
	private Timer timer = new Timer();
	
	public AbstractAgent(String role) {
		setRole(role);
		sta = new FlowStatistics(role);
	}

	public void setMonitorMsgContext(MonitorMsgContext mCtx) {
		this.mCtx = mCtx;
	}
	
	public void setRole(String role) {
		this.role = role;
	}

	public String getRole() {
		return role;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	public final void setDelay(long delay) {
		this.delay = delay;
	}

	public void startAgent() {
		// reloadStatistics runs on the caller's thread before the timer is scheduled, so it
		// finishes before the first report.
		reloadStatistics();
		StatisticsTimerTask task = new StatisticsTimerTask(this);
		timer.schedule(task, delay, period);
	}

	public void stopAgent() {
		if(timer != null) {
			timer.cancel();
		}
	}

	public abstract void reloadStatistics();
	
	public void throwXact(IMonitorable monitorable) {
		try {
			MonitorMsgContext ctx = mCtx.createInstanceFrom(monitorable);
			ctx.setSourceId(getRole());
			monitorLogger.info(ctx.toString());
			// Counting comes after logging, so a transaction whose message fails to build or log
			// is not counted.
			sta.statistics(monitorable);
		} catch (Exception e) {
			logger.error("",e);
		}
	}

	public void throwProgramStatus(int status) {
		try {
			MonitorMsgContext ctx = mCtx.createInstanceFrom(MON_MTI, MON_PROC_PROG);
			ctx.setSourceId(getRole());
			ctx.setProgramStatus(status);
			monitorLogger.info(ctx.toString());
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public void throwChannelStatus(String channelId, int status) {
		try {
			MonitorMsgContext ctx = mCtx.createInstanceFrom(MON_MTI, MON_PROC_CONN);
			ctx.setSourceId(getRole());
			ctx.setChannelId(channelId);
			ctx.setChannelStatus(status);
			monitorLogger.info(ctx.toString());
		} catch (Exception e) {
			logger.error("",e);
		}
	}

	public void throwStatistics() {
		try {
			MonitorMsgContext ctx;
			// The counts are read under the lock that statistics counts under, so one report
			// holds them all as of one moment.
			synchronized (sta) {
				ctx = mCtx.createInstanceFrom(sta);
			}
			ctx.setSourceId(getRole());
			monitorLogger.info(ctx.toString());
			// The statistics logger must be set before the first report; otherwise the
			// NullPointerException raised here, after the message was logged, is caught below.
			getStatisticsLogger().update(sta);		
		} catch(Exception e) {
			e.printStackTrace();
			logger.error("",e);
		}
	}

	public void throwSystemException(Exception exception) {
	}

	public void setStatisticsLogger(StatisticsLogger staLogger)
    {
    	this.staLogger = staLogger;
    }

	public StatisticsLogger getStatisticsLogger()
    {
    	return staLogger;
    }

	/**
	 * Runs on the Timer's single background thread, so a slow throwStatistics delays the reports
	 * after it.
	 */
	private class StatisticsTimerTask extends TimerTask {
		private AbstractAgent agent;
		
		private StatisticsTimerTask(AbstractAgent agent) {
			this.agent = agent;
		}
		
		public void run() {
			agent.throwStatistics();
		}
	}
}
