package tw.com.jaltetix.monitor;

import java.util.HashMap;

import tw.com.jaltetix.online.Context;

/**
 * A finished transaction as the monitor shows it, read from the context that ends it: the
 * response, or the request itself when no response came (a timeout). Each value is taken from
 * its ISO field, else from the JSON message's tag, else it is empty.
 */
public class ContextMonitorable implements IMonitorable {
	private String role;
	private Context ctx;
	private int outgoingTime = (int) System.currentTimeMillis();

	public ContextMonitorable(String role, Context ctx) {
		this.role = role;
		this.ctx = ctx;
	}

	private HashMap map(String key, String value) {
		HashMap map = new HashMap();
		map.put(key, value != null ? value : "");
		return map;
	}

	private HashMap map(String key, int field, String tag) {
		String value = ctx.getIsoMsg().getString(field);
		return map(key, value != null ? value : ctx.getJsonMsg().get(tag));
	}

	public HashMap getRoleMap() {
		return map("Role", role);
	}

	public HashMap getRoleNameMap() {
		return map("RoleName", null);
	}

	public HashMap getTxCatMap() {
		return map("TxCat", 3, "ProcCode");
	}

	public HashMap getMTIMap() {
		return map("MTI", ctx.getMTI());
	}

	public HashMap getCardNbrMap() {
		return map("CardNbr", ctx.getCreditCardNumber());
	}

	public HashMap getTraceNbrMap() {
		return map("TraceNbr", 11, "Stan");
	}

	public HashMap getPosEntryModeMap() {
		return map("PosEntryMode", 22, "PosEntryMode");
	}

	public HashMap getAcptorIdMap() {
		return map("AcptorId", 42, "MerchantId");
	}

	public HashMap getTxDateMap() {
		return map("TxDate", 13, "TxnLocalDate");
	}

	public HashMap getTxTimeMap() {
		return map("TxTime", 12, "TxnLocalTime");
	}

	public HashMap getAmountMap() {
		return map("Amount", 4, "TxnAmt");
	}

	public HashMap getRespCodeMap() {
		return map("RespCode", 39, "RespCode");
	}

	public HashMap getAuthCodeMap() {
		return map("AuthCode", 38, "AuthCode");
	}

	public HashMap getIsTimeoutMap() {
		return map("IsTimeout", ctx.isRequest() ? "Y" : "N");
	}

	public HashMap getDetailMap() {
		return map("Detail", ctx.getRcode());
	}

	/**
	 * The request's arrival, cut to an int like the outgoing time, so their difference in int
	 * arithmetic is the response time in milliseconds.
	 */
	public int getIncomingTime() {
		Context req = ctx.getOrgCtx() != null ? ctx.getOrgCtx() : ctx;
		return (int) req.getTimeTxInit().getTime();
	}

	public int getOutgoingTime() {
		return outgoingTime;
	}
}
