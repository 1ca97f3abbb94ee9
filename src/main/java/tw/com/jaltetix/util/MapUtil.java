package tw.com.jaltetix.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 與 Map 處理的工具
 *
 */
@SuppressWarnings("unchecked")
public class MapUtil {
	/**
	 * 將 from 的資料複製到 to 中
	 * @param from
	 * @param to
	 * @param isOverrite 若 key 存在時, 是否可以覆蓋
	 */
	public static void copyTo(Map from, Map to, boolean isOverrite) {
		// Without overwrite, only keys absent from to are added, so existing entries in to keep
		// their values.
		if (!isOverrite) {
			Set set = from.keySet();
			for (Iterator it = set.iterator(); it.hasNext();) {
				Object key = it.next();
				if (!to.containsKey(key)) {
					to.put(key, from.get(key));
				}
			}
		} else {
			to.putAll(from);
		}
	}

	/**
	 * 將 from 中指定(des)的 keys 內容複製到 to 中.
	 * @param from
	 * @param to
	 * @param des
	 * @param isOverrite
	 */
	public static void copyTo(Map from, Map to, Object des[], boolean isOverrite) {
		for (int i = 0; i < des.length; i++) {
			// Keys listed in des but missing from from, null among them, are skipped, so to gains
			// no entry for them.
			if (!from.containsKey(des[i])) {
				//skip
				continue;
			}
			if (isOverrite) {
				to.put(des[i], from.get(des[i]));
			} else {
				if (!to.containsKey(des[i])) {
					to.put(des[i], from.get(des[i]));
				}
			}
		}
	}

	/**
	 * 以鍵值排序輸出 map
	 */
	public static String toStringByKeyOrder(Map map) {
		Set set = map.keySet();
		Object[] key = set.toArray();
		// Arrays.sort uses natural ordering, so all keys must be mutually comparable; for strings
		// uppercase sorts before lowercase, e.g. "D" before "a".
		Arrays.sort(key);
		StringBuffer strb = new StringBuffer();
		for (int i = 0; i < key.length; i++) {
			// Entries are separated by commas with none trailing; an empty map gives "".
			if (i > 0) {
				strb.append(",");
			}
			strb.append(key[i]).append("=").append(map.get(key[i]));
		}
		return strb.toString();
	}

}
