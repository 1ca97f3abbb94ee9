/*
 * Runs each job synchronously on the calling thread, always returning true.
 */
package tw.com.jaltetix.online.channel;

public class DirectJobExecutor implements IJobExecutor {

    public boolean execute(JobRunner job) {
        job.run();
        return true;
    }

}
