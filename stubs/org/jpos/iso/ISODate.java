/* Stand-in for org.jpos.iso.ISODate: our own small replacement, written from this project's callers. */
package org.jpos.iso;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ISODate {
	/** d in local time, in a SimpleDateFormat pattern such as "yyyyMMdd". */
	public static String formatDate(Date d, String pattern) {
		return new SimpleDateFormat(pattern).format(d);
	}
}
