package tw.com.jaltetix.mon;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IService;

/**
 * <p>概述: 監控介面<br>
 */
public interface IMonService extends IService {
	/**
	 * 交易監控
	 * @param ctx
	 */
	public void toMon(Context ctx);
}
