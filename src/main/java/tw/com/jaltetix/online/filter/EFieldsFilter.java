/*
 * Copies configured ISO fields from the original request's message into the current message,
 * choosing the field list by the current MTI. An empty table, an MTI with no entry, or a missing
 * original context leaves the message as it was.
 */
package tw.com.jaltetix.online.filter;

import java.util.Properties;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IFilter;
import tw.com.jaltetix.online.ISOMsg;
import tw.com.jaltetix.util.ArraysUtil;

/**
 * 
 * 依当前消息的MTI, 把设定的域从原请求(orgCtx)复制到当前消息.
 * 
 * fields 以MTI为key, 值为以空白分隔的域号, 例如:
 * 0110= 2 3 6 7 11 12 13 22 35
 * 
 * @see tw.com.jaltetix.online.filter.EFieldsFilterTest 测试例子
 */
public class EFieldsFilter implements IFilter {	
	
	/** 需要从原请求复制的域 */
	private Properties fields = new Properties();
	

	public Context process(Context ctx) {
		if(fields.size() > 0){
			String sfields = (String)fields.get(ctx.getIsoMsg().getMTI());
			if(sfields != null && sfields.length()>0){
				int[] iFields = ArraysUtil.toIntArray(sfields);
				if(ctx.getOrgCtx()!= null){
					ISOMsg omsg = ctx.getOrgCtx().getIsoMsg();
					// Direction matters here: the original message is the source and the current
					// message is the target.
					omsg.copyTo(ctx.getIsoMsg(), iFields, true);
				}
			}
		}
		return ctx;
	}

	/**
	 * 设定各MTI需要从原请求复制的域
	 */
	public void setFields(Properties fields) {
		this.fields = fields;
	}
	
	
}
