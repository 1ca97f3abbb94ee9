/*
 * Acquiring-side hooks for CrdSwController: tcpReq runs before a TCP request is logged and sent,
 * jmsResp handles the JMS reply, and tcpReqTimeout runs when no reply arrives.
 */
package tw.com.jaltetix.online.controller;

import java.sql.SQLException;

import tw.com.jaltetix.online.AbstractController;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IContextSender;

/**
 * 收單交易處理
 */
public interface ISwitchAcq {
	
	public void tcpReq(Context ctx, AbstractController ctrler)
			throws SQLException, Exception;

	public void jmsResp(Context ctx, AbstractController ctrler)
			throws SQLException, Exception;

	public void tcpReqTimeout(Context ctx, AbstractController ctrler,
			IContextSender sender) throws SQLException, Exception;
	
}
