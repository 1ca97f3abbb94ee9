/*
 * Trims fields from the map message of a context, looking up a field list by a key made by joining
 * the values of the configured key fields (Mti by default). Keep mode (tagsMC) drops every map
 * entry not in the list for that key, and delete mode (tags) drops only the listed entries. Keep
 * mode wins whenever its table has any entry, even if it has none for this key, so delete mode is
 * then never tried.
 */
package tw.com.jaltetix.online.filter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IFilter;
import tw.com.jaltetix.util.ArraysUtil;

/*
 * 對json訊息做刪減欄位的filter
 * 以keyName中各欄位的值連接起來作為key, 從Properties取得欄位清單.
 * 方案1(tagsMC): 保留模式, 只保留清單內的欄位.
 * 方案2(tagsN): 刪除模式, 刪除清單內的欄位.
 * 有設定tagsMC時只使用方案1.
 */

public class JSONFilter implements IFilter {
	private static final Logger logger = Logger.getLogger(JSONFilter.class);
	// 保留模式的欄位清單
	private Properties tagsMC = new Properties();
	// 刪除模式的欄位清單
	private Properties tags = new Properties();
	private String[] keyName = { "Mti" };

	public Context process(Context ctx) {
		HashMap<String, String> jsonmsg = ctx.getJsonMsg();
		String key = "";
		// Key fields missing from the map are skipped. With key fields Mti and ProcCode holding
		// 0200 and 000000 the key is 0200000000, and with ProcCode missing it is just 0200.
		for (int i = 0; i < keyName.length; i++) { // 製作key|連接起來
			if (ctx.getJsonMsg().containsKey(keyName[i])) {
				key += ctx.getJsonMsg().get(keyName[i]);
			}
		}

		StringBuffer strbDebug = new StringBuffer("delete tag:");
		// 方案1:保留模式
		if (tagsMC.size() > 0 && jsonmsg.size() > 0 && key != null) {
			String sFieldsMC = (String) tagsMC.get(key);
			if (sFieldsMC != null && sFieldsMC.length() > 0) {
				@SuppressWarnings("unchecked")
				Set<String> setFields = ArraysUtil.toStrSet(sFieldsMC);
				String tagName = "";
				Set<String> set = jsonmsg.keySet();
				// Removal goes through the iterator of the key set, which is backed by the map.
				// This deletes the entry from the map itself without a
				// ConcurrentModificationException.
				for (Iterator<String> it = set.iterator(); it.hasNext();) {
					tagName = it.next();
					if (!setFields.contains(tagName)) {// 不在保留名單內
						strbDebug.append(tagName).append(",");
						it.remove();
					}
				}
			}
		}

		// 方案2:刪除模式
		else if (tags.size() > 0 && jsonmsg.size() > 0 && key != null) {
			String sFields = (String) tags.get(key);
			// 在刪除名單內的tag做刪除動作
			if (sFields != null && sFields.length() > 0) {
				@SuppressWarnings("unchecked")
				Set<String> setFields = ArraysUtil.toStrSet(sFields);
				String tagName = "";// 當前所在的欄位tag
				Set<String> set = jsonmsg.keySet();
				for (Iterator<String> it = set.iterator(); it.hasNext();) {
					tagName = it.next();
					if (setFields.contains(tagName)) {// 在刪除名單內
						strbDebug.append(tagName).append(",");
						it.remove();
					}
				}
			}
		}
		// The prefix is 11 characters long, so this logs only once a non-empty tag name has been
		// removed.
		if (strbDebug.length() > 12) {
			logger.debug(strbDebug.toString());
		}

		return ctx;
	}

	/**
	 * 設置要刪除的tags
	 * */
	public void setTagsN(Properties tags) {
		this.tags = tags;
	}

	/**
	 * 設置不刪除的tags
	 * */
	public void setTagsMC(Properties tagsMC) {
		this.tagsMC = tagsMC;
	}

	/**
	 * 設置主鍵名稱
	 */
	public void setKeyName(String pkey) {
		keyName = ArraysUtil.toStrArray(pkey);
	}

}
