/*
 * A single worker thread that starts itself in the constructor and runs queued JobRunners one at a
 * time in FIFO order. execute offers without blocking. If a bounded queue is full, the job is
 * marked for rejection and run at once on the caller's thread, so execute returns true either way.
 */
package tw.com.jaltetix.online.channel;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

public class JobExecutor extends Thread implements IJobExecutor {
	private static final Logger logger = Logger.getLogger(JobExecutor.class);
    private BlockingQueue<JobRunner> queue = new LinkedBlockingQueue<JobRunner>();

    public JobExecutor() {
    	this("JobExecutor");
    }
    
    public JobExecutor(String name) {
        super(name);
        start();
    }

    public JobExecutor(String name, BlockingQueue<JobRunner> q) {
    	super(name);
        this.queue = q;
        start();
    }
    
    public boolean execute(JobRunner job) {
    	// offer never blocks; the default unbounded queue accepts every job.
    	boolean ret = queue.offer(job);
        if (!ret) {
            ret = executeReject(job);
        }
        return ret;
    }
    
    public boolean executeReject(JobRunner job) {
    	job.setDoReject(true);
    	job.run();
        return true;
    }

    /**
     * Loops forever. An interrupt is logged and the loop simply takes again.
     */
    public void run() {
        while(true) {
        	JobRunner job = null;
			try {
				job = queue.take();
			} catch (InterruptedException e) {
				logger.error("", e);
			}
			if (job != null) {
				job.run();
			}
        }
    }
    
    public BlockingQueue<JobRunner> getQueue() {
    	return queue;
    }
    
}
