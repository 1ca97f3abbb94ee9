/* Stand-in for org.jpos.util.LogEvent: our own small replacement, written from this project's callers. */
package org.jpos.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages gathered about one action of a source, for Logger.log.
 */
public class LogEvent {
	private final Object source;
	private final String tag;
	private final List messages = new ArrayList();

	public LogEvent(Object source, String tag) {
		this.source = source;
		this.tag = tag;
	}

	public void addMessage(Object msg) {
		messages.add(msg);
	}

	Object getSource() {
		return source;
	}

	public String toString() {
		return tag + " " + messages;
	}
}
