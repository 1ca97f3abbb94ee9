/*
 * Issuing-side hooks for CrdSwController: jmsReq runs before a JMS request is logged and sent,
 * tcpResp handles the TCP reply, and jmsReqTimeout runs when no reply arrives.
 */
package tw.com.jaltetix.online.controller;

import java.sql.SQLException;

import tw.com.jaltetix.online.AbstractController;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IContextSender;

/**
 * 發卡交易處理
 */
public interface ISwitchIss {

	public void jmsReq(Context ctx, AbstractController ctrler)
			throws SQLException, Exception;

	public void tcpResp (Context ctx, AbstractController ctrler)
			throws SQLException, Exception;
	
	public void jmsReqTimeout(Context ctx, AbstractController ctrler,
			IContextSender sender) throws SQLException, Exception;

}
