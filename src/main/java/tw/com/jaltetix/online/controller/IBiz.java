/*
 * Contract for business logic run against a context by a controller, with failures reported as SQL
 * or transaction exceptions.
 */
package tw.com.jaltetix.online.controller;

import java.sql.SQLException;

import tw.com.jaltetix.online.AbstractController;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.TxException;

/**
 * 銀行邏輯服務介面
 */
public interface IBiz {
	
	public void exec(AbstractController ctrler, Context ctx)
		throws SQLException, TxException;

}
