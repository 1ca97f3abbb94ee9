/*
 * Checks that JobExecutor runs an accepted job unmarked and runs an overflow job marked for
 * rejection. Assertions inside the overridden run methods execute on whichever thread runs the
 * job, so a failure on the worker thread does not fail the test. Only the overflow job runs on the
 * test thread.
 */
package tw.com.jaltetix.online.channel;

import java.util.concurrent.LinkedBlockingQueue;

import junit.framework.TestCase;

import tw.com.jaltetix.util.ISOUtil;

public class JobExecutorTest extends TestCase {

	public JobExecutorTest(String arg0) {
		super(arg0);
	}

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public final void testExecute() {
		IJobExecutor executor = new JobExecutor();
	    byte[] header = ISOUtil.hex2byte("0036");
	    byte[] body   = ISOUtil.hex2byte("F9F8F0F02220000180000000F0F0F0F0F0F0F2F0F0F6F0F9F2F5F1F3F5F8F5F4F0F0F0F0F0F1F0F6F1F2F3F4F5F6F0F6F2F2F3F4F5F6");
		// Uses the three-argument constructor with a null channel; the overridden run never
		// touches the channel.
		JobRunner job = new JobRunner(null, header, body) {
			public void run() {
		        assertTrue(header.equals(getHeader()));
		        assertTrue(body.equals(getBody()));
		        assertFalse(isDoReject());
			}
		};
        assertTrue(executor.execute(job));
	}

	public final void testExecuteReject() {
		// A capacity-1 queue and a worker that sleeps 50 seconds before its first take keep the
		// first job in the queue, so the second offer fails.
		IJobExecutor executor = new JobExecutor("JobExecutor", new LinkedBlockingQueue<JobRunner>(1)) {
			public boolean execute(JobRunner job) {
				System.out.println("size:" + getQueue().size());
				return super.execute(job);
			}
			public void run() {
				ISOUtil.sleep(50000L);
				super.run();
			}
		};
	    byte[] header = ISOUtil.hex2byte("0036");
	    byte[] body   = ISOUtil.hex2byte("F9F8F0F02220000180000000F0F0F0F0F0F0F2F0F0F6F0F9F2F5F1F3F5F8F5F4F0F0F0F0F0F1F0F6F1F2F3F4F5F6F0F6F2F2F3F4F5F6");
		JobRunner job = new JobRunner(null, header, body) {
			public void run() {
		        assertFalse(isDoReject());
			}
		};
		// Fills the single queue slot.
		assertTrue(executor.execute(job));
		
	    byte[] header2 = ISOUtil.hex2byte("0036");
	    byte[] body2   = ISOUtil.hex2byte("F9F8F0F02220000180000000F0F0F0F0F0F0F2F0F0F6F0F9F2F5F1F3F5F8F5F4F0F0F0F0F0F2F0F6F1F2F3F4F5F6F0F6F2F2F3F4F5F6");
		JobRunner job2 = new JobRunner(null, header2, body2) {
			public void run() {
		        assertTrue(header2.equals(getHeader()));
		        assertTrue(body2.equals(getBody()));
		        assertTrue(isDoReject());
			}
		};
		// The queue is full, so this job runs on the test thread with doReject set, and execute
		// still returns true.
		assertTrue(executor.execute(job2));
	}

}
