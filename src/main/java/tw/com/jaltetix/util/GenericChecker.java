package tw.com.jaltetix.util;

/**
 * 欄位格式與卡片效期的檢查
 *
 */
public class GenericChecker {
	/**
	 * 檢查字串中每個字元都屬於允許的種類
	 * @param value
	 * @param alpha 可有英文字母
	 * @param numeric 可有數字
	 * @param space 可有空白
	 * @return
	 */
	public static boolean checkFormat(String value, boolean alpha, boolean numeric, boolean space) {
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			boolean ok = (alpha && ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')))
					|| (numeric && c >= '0' && c <= '9')
					|| (space && c == ' ');
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 卡片是否過期: 效期月份早於現在月份. 效期的兩位年份取離現在年份最近的世紀.
	 * @param now 現在 yyyyMM
	 * @param exp 效期 yyMM
	 * @return
	 */
	public static boolean isExpired(String now, String exp) {
		int nowYear = Integer.parseInt(now.substring(0, 4));
		int expYear = nowYear / 100 * 100 + Integer.parseInt(exp.substring(0, 2));
		if (expYear - nowYear > 50) {
			expYear -= 100;
		} else if (nowYear - expYear > 50) {
			expYear += 100;
		}
		int nowMonths = nowYear * 12 + Integer.parseInt(now.substring(4, 6));
		int expMonths = expYear * 12 + Integer.parseInt(exp.substring(2, 4));
		return expMonths < nowMonths;
	}
}
