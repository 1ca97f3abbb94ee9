/*
 * Routes credit-card ISO messages between a TCP link and JMS queues: a TCP request goes out over
 * JMS, a JMS request goes out over TCP, and each response goes back to the channel its original
 * request came from. isProcess filters messages by MTI and by processing-code prefix. process
 * hands them to processFlowReqResp, which sets the outgoing type, state and destination, then
 * calls processReq or processResp. Those two call the pluggable ISwitchAcq (TCP-request side) or
 * ISwitchIss (JMS-request side) handler, record the context through the transaction logger, and
 * send it.
 */
package tw.com.jaltetix.online.controller;

import java.sql.SQLException;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.AbstractController;
import tw.com.jaltetix.online.ChannelInfo;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IChannel;
import tw.com.jaltetix.online.IContextSender;
import tw.com.jaltetix.online.IMsgData;
import tw.com.jaltetix.online.ISOMsg;
import tw.com.jaltetix.util.ArraysUtil;

/**
 * 信用卡 de 轉
 */
public class CrdSwController extends AbstractController {
	private final static Logger logger = Logger
			.getLogger(CrdSwController.class);

	/**
	 * Default no-op handlers let processReq and processResp call them without null checks until
	 * the setters supply real ones.
	 */
	private ISwitchAcq switchAcq = new EmptySwitchAcq();
	private ISwitchIss switchIss = new EmptySwitchIss();
	/**
	 * Whitelists parsed from setter strings; while null, that filter is skipped in isProcess.
	 */
	private int[] acceptMti;
	private int[] acceptProcCodeTxnType;

	public boolean isProcess(Context ctx) {
		boolean ret = true;
		ISOMsg msg = ctx.getIsoMsg();
		boolean bmti = msg.hasField(0);
		boolean bpcode = msg.hasField(3);
		// 如果沒有mti也沒有process code直接回false
		if(!bmti && !bpcode) {
			ret = false;
			return ret;
		}
		
		// 設定mti
		if(ret && acceptMti != null && bmti) {
			try {
				int mti = msg.getInt(0);
				ret = ArraysUtil.contains(acceptMti, mti);
			} catch(Exception e) {
				logger.warn("", e);
				ctx.setRcode("1182");
				ret = true;
			}
		}
		
		// 設定f3
		if(ret && acceptProcCodeTxnType != null && bpcode) {
			try {
				// Only the first two digits of field 3 are compared, e.g. "203000" gives 20 and
				// "003000" gives 0; a field shorter than two characters throws into the catch
				// below.
				int fld3 = Integer.parseInt(msg.getString(3).substring(0, 2));
				ret = ArraysUtil.contains(acceptProcCodeTxnType, fld3);
			} catch(Exception e) {
				logger.warn("", e);
				ctx.setRcode("1182");
				ret = true;
			}
		}
		return ret;
	}

	public Context process(Context ctx, IContextSender sender) {
		return processFlowReqResp(ctx, sender);
	}

	/**
	 * A context that is neither a request nor an ISO response, or arrives on another transport,
	 * falls through and null is returned.
	 */
	private Context processFlowReqResp(Context ctx, IContextSender sender) {
		Context respCtx = null;
		if(ctx.getIncomingType() == IMsgData.TYPE_TCP) {
			if(ctx.isRequest()) {				// tcp request
				logger.debug("tcp incoming request.");
				ctx.setOutgoingType(IMsgData.TYPE_JMS);
				ctx.setState(IMsgData.STATE_OUTGOING);
				IChannel channel = sender.getNextChannel(ctx.getOutgoingType());
				if(channel != null) {
					String id = channel.getId();
					ChannelInfo channelInfo = new ChannelInfo(id, "");
					channelInfo.setJmsDestination(getDestination(ctx.isRequest(), ctx.getCreditBin()));
					ctx.setDestChannel(channelInfo);
				}
				respCtx = processReq(ctx, sender);
			}
			else if(ctx.getIsoMsg().isResponse()) {				// tcp response
				logger.debug("tcp incoming response.");
				ctx.setOutgoingType(IMsgData.TYPE_JMS);
				ctx.setState(IMsgData.STATE_OUTGOING);
				if(ctx.getOrgCtx() != null) {
					ctx.setDestChannel(ctx.getOrgCtx().getScrChannel());
					// In this branch isRequest() was false, so the queue name ends in RESP, e.g.
					// "TP_VISA_RESP" for a BIN starting with 4.
					ctx.getDestChannel().setJmsDestination(getDestination(ctx.isRequest(), ctx.getCreditBin()));
					respCtx = processResp(ctx, sender);
				}
				else {
					// With no original context to reply to, the response is only marked as
					// arriving after timeout and nothing is sent.
					ctx.setState(IMsgData.STATE_AFTER_TIMEOUT);
				}
			}	
		}
		else if(ctx.getIncomingType() == IMsgData.TYPE_JMS) {
			if(ctx.isRequest()) {				// jms request
				logger.debug("jms incoming request.");
				ctx.setOutgoingType(IMsgData.TYPE_TCP);
				ctx.setState(IMsgData.STATE_OUTGOING);
				IChannel channel = sender.getNextChannel(ctx.getOutgoingType());
				if(channel != null) {
					String id = channel.getId();
					ChannelInfo channelInfo = new ChannelInfo(id, "");
					ctx.setDestChannel(channelInfo);
				}
				respCtx = processReq(ctx, sender);
				
				// 回文 39 = A5 時視為被拒, 改以 tcp 回文再處理一次
				if(respCtx != null && respCtx.getIsoMsg().getString(39).equals("A5")) {
					logger.warn("reject from channel...");
					respCtx.setIncomingType(IMsgData.TYPE_TCP);
					processFlowReqResp(respCtx, sender);
				}				
				
				
			}
			else if(ctx.getIsoMsg().isResponse()) {				// jms response
				logger.debug("jms incoming response.");
				ctx.setOutgoingType(IMsgData.TYPE_TCP);
				ctx.setState(IMsgData.STATE_OUTGOING);
				if(ctx.getOrgCtx() != null) {
					ctx.setDestChannel(ctx.getOrgCtx().getScrChannel());
					respCtx = processResp(ctx, sender);
				}
				else {
					ctx.setState(IMsgData.STATE_AFTER_TIMEOUT);
				}
			}	
		}
		return respCtx;
	}
	/*
	 * tcp 或 jms request
	 */
	protected Context processReq(Context ctx, IContextSender sender) {
		// The request path runs in this order: validate, call the side handler, log, send and wait
		// up to getTimeout(); a null reply triggers the timeout handler and a second log insert.
		logger.debug("processReq.");
		try {

			Context respCtx = null;
	
			try {
				// check request and response msg
				validate(ctx);
				// 1-1.TCP REQ. -> Acquiring
				// 1-2.JMS REQ. -> Issuing				
				if(ctx.checkRcode()) {
					if(ctx.getIncomingType() == IMsgData.TYPE_JMS) {	
						switchIss.jmsReq(ctx, this);
					} else{
						switchAcq.tcpReq(ctx, this);
					}
				}
			}
			catch(SQLException sqle) {
				// A database failure maps to rcode 1001 and any other exception to 1000; the flow
				// continues, so the request is still logged and sent.
				logger.error("", sqle);
				ctx.setRcode("1001");
			}
			catch(Exception e) {
				logger.error("", e);
				ctx.setRcode("1000");
			}
			
			// 先 insert,然后再 send
			try {
	            // The insert happens before the send, so a record exists even if the send throws
	            // or times out.
	            if(ctx.checkRcode()) {
	                getTxLogger().insert(ctx);
	            }
	            else{
	                getTxLogger().insertOnlTxnErr(ctx);
	            }
	            
	            // send to server
	            logger.debug("before send.");
				respCtx = sender.send(ctx, this, getTimeout());
				logger.debug("after send.");

			}
			catch(Exception e) {
				logger.error("", e);
				ctx.setRcode("1000");
			}
			
			// Null covers both a timeout and an exception from insert or send, because respCtx is
			// assigned only by a completed send.
			if(respCtx == null) {
				ctx.setState(IMsgData.STATE_TIMEOUT);
				logger.debug("ctx timeout");
				try {
					if(ctx.getIncomingType() == IMsgData.TYPE_JMS) {
						switchIss.jmsReqTimeout(ctx, this, sender);
					} else {
						switchAcq.tcpReqTimeout(ctx, this, sender);
					}
				}
				catch(SQLException e) {
					logger.error("", e);
					ctx.setRcode("1001");
				}
				catch(Exception e) {
					logger.error("", e);
					ctx.setRcode("1000");
				}
				try {
					getTxLogger().insert(ctx);
				}
				catch(SQLException e) {
					logger.error("", e);
				}
			}
			return respCtx;
	
		}
		catch(Error error) {
			logger.fatal(ctx.toString(), error);
			throw error;
		}
	}
	/*
	 * tcp 或 jms response
	 */
	protected Context processResp(Context ctx, IContextSender sender) {
		// The input context itself is returned, or null if filter or send threw.
		logger.debug("processResp.");
		try {
		
			Context respCtx = null;
			try {
				// 2-1.JMS RESP.-> TCP
				// 2-2.TCP RESP.-> JMS
				if(ctx.getIncomingType() == IMsgData.TYPE_JMS) {	
					// A JMS response answers a TCP request, so it goes to the acquiring handler; a
					// TCP response goes to the issuing handler.
					switchAcq.jmsResp(ctx, this);
				} else {
					switchIss.tcpResp(ctx, this);
				}
			}
			catch(SQLException sqle) {
				logger.error("", sqle);
				ctx.setRcode("1001");
			}
			catch(Exception e) {
				logger.error("", e);
				ctx.setRcode("1000");
			}
			
			// send to server
			try {
				filter(ctx);
				// This send has no timeout and returns a boolean; when it returns false nothing is
				// logged, but ctx is still returned.
				if(sender.send(ctx, this)) {					
					if(ctx.checkRcode()) {
						getTxLogger().insert(ctx);
					}
					else{
						getTxLogger().insertOnlTxnErr(ctx);
					}
				}
				respCtx = ctx;
	
			}
			catch(Exception e) {
				logger.error("", e);
				ctx.setRcode("1000");
			}
						
			return respCtx;
	
		}
		catch(Error error) {
			logger.fatal(ctx.toString(), error);
			throw error;
		}
	}
	/**
	 * Maps the first BIN digit to a queue name: 4 gives TP_VISA_, 5 TP_MASTER_, 3 TP_JCB_, each
	 * followed by REQ or RESP, e.g. (true, "4567") gives "TP_VISA_REQ". Any other digit, or a null
	 * or empty BIN, gives "TP_UNKNOW" with no suffix.
	 */
	protected String getDestination(boolean isReq, String sBin) {
		StringBuffer sbRet = new StringBuffer();
		if(sBin != null && sBin.length() > 0) {
			String sb = sBin.substring(0, 1);
			if("4".equals(sb)) {
				sbRet.append("TP_VISA_");
				sbRet.append(isReq?"REQ":"RESP");
			}
			else if("5".equals(sb)) {
				sbRet.append("TP_MASTER_");
				sbRet.append(isReq?"REQ":"RESP");
			}
			else if("3".equals(sb)) {
				sbRet.append("TP_JCB_");
				sbRet.append(isReq?"REQ":"RESP");
			}
			else{
				sbRet.append("TP_UNKNOW");
			}
		}
		else{
			sbRet.append("TP_UNKNOW");
		}
		return sbRet.toString();
	}

	/**
	 * @return Returns the switchAcq.
	 */
	public ISwitchAcq getSwitchAcq() {
		return switchAcq;
	}
	/**
	 * @param switchAcq The switchAcq to set.
	 */
	public void setSwitchAcq(ISwitchAcq switchAcq) {
		this.switchAcq = switchAcq;
	}
	/**
	 * @return Returns the switchIss.
	 */
	public ISwitchIss getSwitchIss() {
		return switchIss;
	}
	/**
	 * @param switchIss The switchIss to set.
	 */
	public void setSwitchIss(ISwitchIss switchIss) {
		this.switchIss = switchIss;
	}

	public void setAcceptMti(String acceptMtiL) {
		acceptMti = ArraysUtil.toIntArray(acceptMtiL);
	}
	public void setAcceptProcCodeTxnType(String acceptProcCodeTxnTypeL) {
		acceptProcCodeTxnType = ArraysUtil.toIntArray(acceptProcCodeTxnTypeL);
	}
}
