/*
 * No-op ISwitchIss used as CrdSwController's default issuing handler; each method returns at once,
 * so the controller only logs and sends.
 */
package tw.com.jaltetix.online.controller;

import java.sql.SQLException;

import tw.com.jaltetix.online.AbstractController;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IContextSender;

/**
 * 空的 ISwitchIss 實做
 */
public class EmptySwitchIss implements ISwitchIss {
	
	public void jmsReqTimeout(Context ctx, AbstractController ctrler,
			IContextSender sender) throws SQLException, Exception {
		
	}

	public void jmsReq(Context ctx, AbstractController ctrler)
			throws SQLException, Exception {

	}
	
	public void tcpResp (Context ctx, AbstractController ctrler)
		throws SQLException, Exception {

	}

}
