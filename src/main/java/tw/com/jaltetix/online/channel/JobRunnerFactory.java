/*
 * Default factory that builds a plain JobRunner; subclasses override create to supply other runner
 * types.
 */
package tw.com.jaltetix.online.channel;

import tw.com.jaltetix.online.Channel;

public class JobRunnerFactory {
	
	public JobRunner create(String acceptRemoteIp, Channel lChannel, byte[] lHeader, byte[] lBody) {
		return new JobRunner(acceptRemoteIp, lChannel, lHeader, lBody);
	}

}
