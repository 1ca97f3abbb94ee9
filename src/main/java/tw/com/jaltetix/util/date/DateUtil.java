/*
 * Formats the current local time as a string of digits, either to the second or to the day.
 */
package tw.com.jaltetix.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 今天日期字串 (本地時區)
 *
 */
public class DateUtil {
	/**
	 * @return 現在時間 yyyyMMddHHmmss
	 */
	public static String getTodayString() {
		// A new formatter is made on every call, so no formatter instance is ever shared between
		// threads.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * @return 今天日期 yyyyMMdd
	 */
	public static String getShortTodayString() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
