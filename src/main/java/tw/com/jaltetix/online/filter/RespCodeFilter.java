/*
 * Forces ISO field 39, the response code, to 00 when it is absent or holds any other value. A
 * message that already carries 00 is left alone.
 */
package tw.com.jaltetix.online.filter;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IFilter;

/**
 * 将 resp code 指定为00
 */

public class RespCodeFilter implements IFilter {
	private static final Logger logger = Logger.getLogger(RespCodeFilter.class);
	private String respCode = "00";
	

	public Context process(Context ctx) {
		String resp = ctx.getIsoMsg().getString(39);
		if(resp == null || !resp.equals(respCode)){
			ctx.getIsoMsg().set(39, respCode);
			logger.debug("replace non 00 to 00 for resp code.");
		}
		return ctx;
	}

	
}
