package tw.com.jaltetix.online.controller;

import tw.com.jaltetix.online.Context;

/**
 * 網路管理
 */
public interface INetMgmt {
	/**
	 * 驗證 ctx 有沒有 SignOff
	 */
	public boolean checkSignOff(Context ctx);
	/**
	 * 是否為 serve 主動踢線
	 * @return boolean 若為 true ,serve 主動踢線
	 */
	boolean isActiveSignOff();
	/**
	 * 是否為 client 提出踢線
	 * @return boolean 若為 true , client 提出踢線
	 */
	boolean isPassiveSignOff();
	/**
	 * 設定是否為 client 提出踢線
	 * @param bvalue boolean 若為 true , client 提出踢線
	 */
	void setPassiveSignOff(boolean bvalue);
	/**
	 * 設定是否為 serve 主動踢線
	 * @param bvalue boolean 若為 true , serve 主動踢線
	 */
	void setActiveSignOff(boolean bvalue);
}
