/* Stand-in for org.jpos.core.VolatileSequencer: our own small replacement, written from this project's callers. */
package org.jpos.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Named counters held in memory.
 */
public class VolatileSequencer {
	private final Map<String, Integer> counters = new HashMap<String, Integer>();

	/** Adds 1 to the counter and returns it; the first is 1. */
	public synchronized int get(String name) {
		int v = counters.getOrDefault(name, 0) + 1;
		counters.put(name, v);
		return v;
	}

	public synchronized void set(String name, int value) {
		counters.put(name, value);
	}
}
