/*
 * Factory override that builds a JobRunnerWithDummyAuth from the same four arguments instead of a
 * plain JobRunner.
 */
package tw.com.jaltetix.online.channel;

import tw.com.jaltetix.online.Channel;

public class JobRunnerFactoryWithDummyAuth extends JobRunnerFactory {
	
	public JobRunner create(String acceptRemoteIp, Channel lChannel, byte[] lHeader, byte[] lBody) {
		return new JobRunnerWithDummyAuth(acceptRemoteIp, lChannel, lHeader, lBody);
	}

}
