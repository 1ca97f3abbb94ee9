/*
 * Handles network-management messages, those whose MTI starts with 98, by dispatching on the
 * processing code in field 3. Incoming echo, sign-on and sign-off requests get an immediate
 * approved reply from getSimpleResponse. After replying, sign-on starts and sign-off stops the
 * main service through the DefMain bean, while the invoke variants only log. Two static flags,
 * shared by every instance, record whether the client (passive) or this side (active) signed off,
 * and the INetMgmt methods expose them.
 */
package tw.com.jaltetix.online.controller;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.AbstractController;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.DefMain;
import tw.com.jaltetix.online.IContextSender;
import tw.com.jaltetix.online.IMsgData;

/**
 * <p>
 *   網路管理功能<p>
 *   Echo 000000
 *   SignOn 000001
 *   SignOff 000002
 *   invoke Echo 000010
 *   invoke SignOn 000011
 *   invoke SignOff 000012
 */
public class MgmtController extends AbstractController implements INetMgmt {
	/**
	 * Static and volatile, so a flag written while one message is handled is visible to every
	 * instance and thread.
	 */
	private static volatile boolean bActiveSignOff = false;
	private static volatile boolean bPassiveSignOff = false;
	
	private final static Logger logger = Logger.getLogger(MgmtController.class);

	public boolean isProcess(Context ctx) {
		String mti = ctx.getMTI();
		// getMTI() must be non-null here; "9800" is accepted and "0800" is not.
		return mti.startsWith("98");
	}

	/*
	 * 依 process code 分派網路管理功能
	 */
	public Context process(Context ctx, IContextSender sender) {
		Context respCtx = null;
		// Field 3 is dereferenced directly, so it must be set; a code matching none of the six
		// values returns null and changes no flag.
		String proccode = ctx.getIsoMsg().getString(3);
		//echo
		if(proccode.equals("000000")) {
			logger.debug("do echo");
			respCtx = doEcho(ctx, sender);
		}
		//sign on
		else if(proccode.equals("000001")) {
			logger.debug("do sign on");
			// The flag changes before the handler runs, so it is set even for a non-request
			// message that gets no reply.
			setPassiveSignOff(false);
			respCtx = doSignOn(ctx, sender);
		}
		//sign off
		else if(proccode.equals("000002")) {
			logger.debug("do sign off");
			setPassiveSignOff(true);
			respCtx = doSignOff(ctx, sender);
		}
		//invoke echo
		else if(proccode.equals("000010")) {
			logger.debug("do invoke echo");
			respCtx = invokeEcho(ctx, sender);
		}
		//invoke sign on
		else if(proccode.equals("000011")) {
			logger.debug("do invoke sign on");
			setActiveSignOff(false);
			respCtx = invokeSignOn(ctx, sender);
		}
		//invoke sign off
		else if(proccode.equals("000012")) {
			logger.debug("do invoke sign off");
			setActiveSignOff(true);
			respCtx = invokeSignOff(ctx, sender);
		}
		return respCtx;
	}

	/**
	 * <pre>
	 * transaction为request時直接回復transaction response
	 * </pre>
	 * @param ctx
	 * @param sender
	 * @return
	 */
	protected Context doEcho(Context ctx, IContextSender sender) {
		Context respCtx = null;
		if(ctx.isRequest()) {
			respCtx = getSimpleResponse(ctx);
			sender.send(respCtx, this);
		}
		return respCtx;
	}
	protected Context doSignOn(Context ctx, IContextSender sender) {
		Context respCtx = null;
		if(ctx.isRequest()) {
			respCtx = getSimpleResponse(ctx);
			sender.send(respCtx, this);
			
            DefMain main = (DefMain) DefMain.getBean("Main");
			main.startService();
		}
		return respCtx;
	}
	protected Context doSignOff(Context ctx, IContextSender sender) {
		Context respCtx = null;
		if(ctx.isRequest()) {
			respCtx = getSimpleResponse(ctx);
			sender.send(respCtx, this);
            // Replying before stopService means the approval is already sent when the service
            // stops.
            DefMain main = (DefMain) DefMain.getBean("Main");
			main.stopService();
		}
		return respCtx;
	}
	protected Context invokeEcho(Context ctx, IContextSender sender) {
		if(ctx.isRequest()) {
			logger.debug("invokeEcho:"+ctx+":"+sender);
		}
		return null;
	}
	protected Context invokeSignOn(Context ctx, IContextSender sender) {
		logger.debug("invokeSignOn:"+ctx+":"+sender);
		return null;
	}
	
	protected Context invokeSignOff(Context ctx, IContextSender sender) {
		logger.debug("invokeSignOff:"+ctx+":"+sender);
		return null;
	}

	/**
	 * Builds an approved reply (field 39 "00") routed to the source channel, with fields 32 and 33
	 * copied from the request. If that channel has no JMS destination, the original destination
	 * from the source message properties is used.
	 */
	private Context getSimpleResponse(Context ctx) {
		Context respCtx = ctx.generateResponse();
		if(ctx.getScrChannel() != null) {
			respCtx.setDestChannel(ctx.getScrChannel());
			if(respCtx.getDestChannel().getJmsDestination() == null) {
				String dest = (String) ctx.getSrcMsgProperties().get(
						IMsgData.DATA_ORIG_DESTINATION);
				respCtx.getDestChannel().setJmsDestination(dest);
			}
		}
		respCtx.getIsoMsg().set(32, ctx.getIsoMsg().getString(32));
		respCtx.getIsoMsg().set(33, ctx.getIsoMsg().getString(33));
		respCtx.getIsoMsg().set(39, "00");
		return respCtx;
	}
	/******** interface INetMgmt ********/
	public boolean checkSignOff(Context ctx) {		
		// The ctx argument is ignored; the result depends only on the shared passive flag.
		return isPassiveSignOff();
	}
	/**
	 * 是否為 serve 主動踢線
	 * @return boolean 若為 true ,serve 主動踢線
	 */
	public boolean isActiveSignOff() {
		return bActiveSignOff;
	}
	/**
	 * 是否為 client 提出踢線
	 * @return boolean 若為 true , client 提出踢線
	 */
	public boolean isPassiveSignOff() {
		return bPassiveSignOff;
	}
	/**
	 * 設定是否為 serve 主動踢線
	 * @param bvalue boolean 若為 true , serve 主動踢線
	 */
	public void setActiveSignOff(boolean bvalue) {
		bActiveSignOff = bvalue;
	}
	/**
	 * 設定是否為 client 提出踢線
	 * @param bvalue boolean 若為 true , client 提出踢線
	 */
	public void setPassiveSignOff(boolean bvalue) {
		bPassiveSignOff = bvalue;
	}

}
