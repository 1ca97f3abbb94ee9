/*
 * Pass-through filter that returns the context unchanged and does no work.
 */
package tw.com.jaltetix.online.filter;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IFilter;

public class Filter implements IFilter {
	public Context process(Context ctx) {
		return ctx;
	}

}
