/*
 * Answers each request with a canned reply loaded from a file named after the runtime class and
 * the response MTI, optionally after a delay, and sends it to the request's source channel.
 */
package tw.com.jaltetix.online.controller;

import java.util.HashMap;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.AbstractController;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IContextSender;
import tw.com.jaltetix.online.ISOMsg;
import tw.com.jaltetix.util.ISOUtil;
import tw.com.jaltetix.util.ReadUtil;

/**
 * 只回固定電文, 測jms用
 */
public class EmptyController extends AbstractController {
	private int delayResp = 0;
	private final static Logger logger = Logger.getLogger(EmptyController.class);

	public boolean isProcess(Context ctx) {
		return ctx.isRequest();
	}
	
	public Context process(Context ctx, IContextSender sender) {
		Context respCtx = ctx.generateResponse();
		respCtx.setDestChannel(ctx.getScrChannel());
		// The template format follows the payload: a JSON message with an Mti key merges a file
		// such as "EmptyController_0210.json"; otherwise an XML ISO template is copied into the
		// response.
		if(respCtx.getJsonMsg().containsKey("Mti")) {
			String name = getClass().getSimpleName()+"_"+respCtx.getMTI()+".json"; 
			HashMap msg = ReadUtil.readJsonFile(name);
			respCtx.getJsonMsg().putAll(msg);
		}
		else{
			String name = getClass().getSimpleName()+"_"+respCtx.getMTI()+".xml"; 
			ISOMsg msg = ReadUtil.readXmlFile(name);
			msg.copyTo(respCtx.getIsoMsg(), false);
		}
		if(delayResp>0) {
			ISOUtil.sleep(delayResp);
		}
		sender.send(respCtx, this);
		return respCtx;
	}
	
	public int getDelayResp() {
		return delayResp;
	}
	public void setDelayResp(int delayResp) {
		this.delayResp = delayResp;
	}

	/**
	 * Overridden so that any exception from template loading or sending is logged and yields null
	 * instead of propagating.
	 */
	@Override
	public Context processCtx(Context ctx, IContextSender sender) {
		Context ret = null;
		try {
			if(isProcess(ctx)) {
				ret = process(ctx, sender);
			}
		} catch (Exception e) {
			logger.error("", e);
		}
		return ret;
	}
}
