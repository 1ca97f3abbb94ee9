package tw.com.jaltetix.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 以空白分隔的設定字串與陣列間的轉換
 *
 */
@SuppressWarnings("unchecked")
public class ArraysUtil {
	/**
	 * 將 "2 3 11" 轉成 int 陣列, 前後空白可
	 * @param s
	 * @return
	 */
	public static int[] toIntArray(String s) {
		String[] items = toStrArray(s);
		int[] ret = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			ret[i] = Integer.parseInt(items[i]);
		}
		return ret;
	}

	/**
	 * 將 "Mti ProcCode" 轉成 String 陣列, 前後空白可
	 * @param s
	 * @return
	 */
	public static String[] toStrArray(String s) {
		String t = s.trim();
		if (t.length() == 0) {
			return new String[0];
		}
		return t.split("\\s+");
	}

	/**
	 * 將以空白分隔的字串轉成 Set
	 * @param s
	 * @return
	 */
	public static Set toStrSet(String s) {
		return new HashSet(Arrays.asList(toStrArray(s)));
	}

	/**
	 * 陣列中是否有 value
	 * @param array
	 * @param value
	 * @return
	 */
	public static boolean contains(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return true;
			}
		}
		return false;
	}
}
