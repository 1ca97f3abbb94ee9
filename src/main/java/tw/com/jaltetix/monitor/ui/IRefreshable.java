/*
 * Implemented by views that update themselves from a pushed object; the three level constants are
 * distinct bits.
 */
package tw.com.jaltetix.monitor.ui;

import java.util.HashMap;

public interface IRefreshable {

	public static final int LEVEL_INFO = 0x01;
	
	public static final int LEVEL_WARNING = 0x02;
	
	public static final int LEVEL_ERROR = 0x04;
	
	public void refresh (int level, Object obj, HashMap filterRole);
}
