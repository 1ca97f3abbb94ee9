/*
 * Status codes sent as decimal text in fields 27 and 25.
 */
package tw.com.jaltetix.monitor;

public interface IStatus {
	static final int AP_START = 1;
	static final int AP_SHUTDOWN = 4;
	static final int LINK_CONNECT = 1;
	static final int LINK_DISCONNECT = 2;
}
