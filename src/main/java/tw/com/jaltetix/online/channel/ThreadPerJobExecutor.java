/*
 * Runs each job on a new thread of its own, with no pool or queue, and always reports success.
 */
package tw.com.jaltetix.online.channel;

public class ThreadPerJobExecutor implements IJobExecutor {
	/**
	 * constructor
	 *
	 */
	public ThreadPerJobExecutor() {
	}

	public boolean execute(JobRunner job) {
		new Thread(job).start();
		return true;
	}
}
