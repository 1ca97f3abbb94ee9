package tw.com.jaltetix.util;

import java.util.Date;

/**
 * 日期格式化 (本地時間)
 *
 */
public class ISODate {
	/**
	 * @param d
	 * @param pattern 如 "yyyyMMddHHmmss"
	 * @return
	 */
	public static String formatDate(Date d, String pattern) {
		return org.jpos.iso.ISODate.formatDate(d, pattern);
	}
}
