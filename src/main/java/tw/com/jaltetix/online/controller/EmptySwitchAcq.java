/*
 * No-op ISwitchAcq used as CrdSwController's default acquiring handler; each method returns at
 * once, so the controller only logs and sends.
 */
package tw.com.jaltetix.online.controller;

import java.sql.SQLException;

import tw.com.jaltetix.online.AbstractController;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IContextSender;

/**
 * 空的 ISwitchAcq 實做
 */
public class EmptySwitchAcq implements ISwitchAcq {
	
	public void jmsResp(Context ctx, AbstractController ctrler)
		throws SQLException, Exception {

	}
	
	public void tcpReqTimeout(Context ctx, AbstractController ctrler,
			IContextSender sender) throws SQLException, Exception {
		
	}
	
	public void tcpReq(Context ctx, AbstractController ctrler)
			throws SQLException, Exception {

	}

}
