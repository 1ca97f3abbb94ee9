/*
 * Runs JobRunner jobs on a ThreadPoolExecutor. Before each submission it logs the pool's counters
 * and, when every core thread is busy, sleeps sleepTime ms to slow the caller before queuing the
 * job. Every constructor prestarts one core thread.
 */
package tw.com.jaltetix.online.channel;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import tw.com.jaltetix.util.ISOUtil;

public class ThreadPoolJobExecutor implements IJobExecutor {
	private static final Logger logger = Logger
			.getLogger(ThreadPoolJobExecutor.class);
	private BlockingQueue workQueue = new LinkedBlockingQueue();
	/**
	 * Runs a rejected job on the submitting thread after marking it rejected, unless the pool is
	 * shut down, in which case the job is dropped. The cast requires that jobs come in through
	 * execute(JobRunner). With the unbounded queue of the first two constructors, rejection
	 * happens only after shutdown.
	 */
	private RejectedExecutionHandler handler = new RejectedExecutionHandler() {
		public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
			if (!e.isShutdown()) {
				((JobRunner) r).setDoReject(true);
				logger.warn("run rejectedExecution()");
				r.run();
			}
		}
	};
	private ThreadPoolExecutor executor;
	private long sleepTime = 50;

	/**
	 * default constructor. corePoolSize=10 maximumPoolSize=10
	 * keepAliveTime=60 unit=TimeUnit.SECONDS workQueue=LinkedBlockingQueue
	 * 
	 */
	public ThreadPoolJobExecutor() {
		// Core and maximum are both 10 and the queue is unbounded, so at most 10 threads run and
		// further jobs wait in the queue.
		executor = new ThreadPoolExecutor(10, 10, 60, TimeUnit.SECONDS,
				workQueue, handler);
		executor.prestartCoreThread();
	}

	/**
	 * Constructor
	 * 
	 * @param corePoolSize
	 * @param maximumPoolSize
	 * @param keepAliveTime
	 */
	public ThreadPoolJobExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime) {
		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
				keepAliveTime, TimeUnit.SECONDS, workQueue, handler);
		executor.prestartCoreThread();
	}

	/**
	 * Constructor
	 * 
	 * @param corePoolSize
	 * @param maximumPoolSize
	 * @param keepAliveTime
	 * @param workQueue
	 * @param handler
	 */
	public ThreadPoolJobExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, BlockingQueue<Runnable> workQueue,
			RejectedExecutionHandler handler) {
		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
				keepAliveTime, TimeUnit.SECONDS, workQueue, handler);
		executor.prestartCoreThread();
	}

	/**
	 * Example: with core size 10 and 10 active threads, the caller sleeps 50 ms and then submits
	 * anyway, since the job is queued regardless. The active count is approximate, and the method
	 * returns true even when the job is dropped.
	 */
	public boolean execute(JobRunner job) {
		int qSize = executor.getQueue().size();
		long cCnt = executor.getCompletedTaskCount();
		int aCnt = executor.getActiveCount();
		int cSize = executor.getCorePoolSize();
		logger.info("ActiveCount:" + aCnt + " CompletedCount:" + cCnt
				+ " Queue().size():" + qSize);
		if (aCnt == cSize) {
			logger.debug("sleep:");
			ISOUtil.sleep(sleepTime);
		}
		executor.execute(job);
		return true;
	}

	/**
	 * @return the executor
	 */
	public ThreadPoolExecutor getExecutor() {
		return executor;
	}

	/**
	 * @param executor
	 *            the executor to set
	 */
	public void setExecutor(ThreadPoolExecutor executor) {
		// Replaces the pool without shutting down the old one; the new pool does not use this
		// object's queue or rejection handler.
		this.executor = executor;
	}

	/**
	 * @return the sleepTime
	 */
	public long getSleepTime() {
		return sleepTime;
	}

	/**
	 * @param sleepTime
	 *            the sleepTime to set
	 */
	public void setSleepTime(long sleepTime) {
		this.sleepTime = sleepTime;
	}
}
