package tw.com.jaltetix.online.channel;

/**
 * Accepts a JobRunner to run now or later; the return value tells whether the job was taken.
 */
public interface IJobExecutor {

	/**
	 * @param job
	 * @return false if the job could not be handled.
	 */
    public boolean execute(JobRunner job);

}
