package tw.com.jaltetix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期處理的工具
 *
 */
public class DateUtil {
	/**
	 * 以 GMT 時區格式化日期
	 * @param date
	 * @param pattern 如 MMddHHmmss
	 * @return
	 */
	public static String getGMTString(Date date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(date);
	}
}
