/* Stand-in for org.jpos.util.Logger: our own small replacement, written from this project's callers. */
package org.jpos.util;

/**
 * Writes a LogEvent to the log4j logger of its source's class, at debug level.
 */
public class Logger {
	public static void log(LogEvent evt) {
		org.apache.log4j.Logger l = org.apache.log4j.Logger.getLogger(evt.getSource().getClass());
		if (l.isDebugEnabled())
			l.debug(evt);
	}
}
