/*
 * Lifecycle contract for services: init, start, stop and shutdown calls, with state codes 1 to 4
 * reported through getServiceState.
 */
package tw.com.jaltetix.online;

public interface IService {
	static int INIT = 1;
	static int START = 2;
	static int STOP = 3;
	static int SHUTDOWN = 4;

	public void initService();

	public void startService();

	public void stopService();

	public void shutdownService();

	public String getServiceName();

	public int getServiceState();

	public void setServiceState(int lState);
}
