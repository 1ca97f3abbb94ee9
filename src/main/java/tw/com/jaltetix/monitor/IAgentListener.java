/*
 * Contract for monitoring agents, with shared constants: the log4j logger names, and the MTI 9800
 * with processing codes that mark transaction, program status, connection and flow statistics
 * messages in field 3.
 */
package tw.com.jaltetix.monitor;

public interface IAgentListener {
	public static final String LOGGER_ONLINE = "onlineEvent";
	public static final String LOGGER_BATCH = "batchEvent";
	public static final String MON_MTI = "9800";
	public static final String MON_PROC_XACT = "000000";
	public static final String MON_PROC_PROG = "000001";
	public static final String MON_PROC_CONN = "000002";
	public static final String MON_PROC_FLOW = "000003";

	void startAgent();

	void stopAgent();

	void throwXact(IMonitorable monitorable);

	void throwStatistics();

	void throwProgramStatus(int status);
	
	void throwChannelStatus(String channelId, int status);

	void throwSystemException(Exception exception);
}
