/*
 * Unsets the ISO fields configured for the context's MTI from the current message and logs their
 * numbers. An empty table or an MTI with no entry leaves the message untouched.
 */
package tw.com.jaltetix.online.filter;

import java.util.Properties;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IFilter;
import tw.com.jaltetix.util.ArraysUtil;

/**
 * 清除filter. 依当前消息的MTI清除设定的域, 比如清除Response中的3 11 12域
 * fields 以MTI为key, 值为以空白分隔的域号.
 * 
 * @see NFieldsFilterTest 参考
 */
public class NFieldsFilter implements IFilter {
	private static final Logger logger = Logger.getLogger(NFieldsFilter.class);
	/** 需要删除的域 */
	private Properties fields = new Properties();

	public Context process(Context ctx) {
		if (fields.size() > 0) {
			String ufields = (String)fields.get(ctx.getMTI());
			if(ufields != null && ufields.length()>0){
				int[] iFields = ArraysUtil.toIntArray(ufields);
				ctx.getIsoMsg().unset(iFields);
				StringBuffer str = new StringBuffer("unset: ");
				for (int i = 0; i < iFields.length; i++) {
					// Each number is followed by a comma, so fields 3 11 12 log as "unset:
					// 3,11,12," with a trailing comma.
					str.append(iFields[i]).append(",");
				}
				logger.debug(str);
				return ctx;
			}
		}
		return ctx;
	} 

	public void setFields(Properties fields) {
		this.fields = fields;
	}

}
