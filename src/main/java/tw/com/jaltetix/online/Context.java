/*
 * Holds one transaction as it moves through the online AP: its ISO 8583 message, JSON field map,
 * rcode, source and destination channels, and timestamps. createInstance copies a template
 * instance, stamps the arrival time and has a Packager fill the copy. generateResponse and
 * generateReject clone a request into its reply and link the reply back through orgCtx. MTI,
 * request direction, uuid and card number come from the ISO message when it has field 0, and
 * otherwise from the JSON map.
 */
package tw.com.jaltetix.online;

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import tw.com.jaltetix.online.packager.Packager;
import tw.com.jaltetix.util.TrackUtil;

/**
 * 交易訊息 context: 一則交易的 ISO 8583 訊息, JSON 訊息, 回應碼(rcode), 來源與目的通道及時間.
 * spring 中的 bean "Context" 為樣板, 每則訊息由其 clone 或 createInstance 產生.
 */
public class Context implements IMsgData, Cloneable {
	/**
	 * rcode 正常
	 */
	public static final String RCODE_OK = "0000";
	/**
	 * rcode 解開電文錯誤
	 */
	public static final String RCODE_UNPACK_ERROR = "1180";

	/**
	 * Starts empty, so hasField(0) stays false until a packager sets an MTI, and the JSON
	 * fallbacks below apply.
	 */
	private ISOMsg isoMsg = new ISOMsg();
	private ISOMsg middleMsg;
	private HashMap<String, String> jsonMsg = new HashMap<String, String>();
	private Hashtable srcMsgProperties = new Hashtable();
	private Hashtable destMsgProperties = new Hashtable();
	private byte[] header;
	private String rawData;

	private String rcode = RCODE_OK;
	private String rcodeFail;
	private boolean ack = false;

	private ChannelInfo scrChannel;
	private ChannelInfo destChannel;
	private int incomingType;
	private int outgoingType;
	private int state;
	private Context orgCtx;

	/**
	 * Set at construction, but createInstance and generateResponse overwrite it, because clone
	 * copies the template's Date.
	 */
	private Date timeTxInit = new Date();
	private Date timeTxExec;
	private Date timeTxOut;

	public Context() {
	}

	/**
	 * 由此樣板產生新的 context, 再由 packager 填入訊息內容
	 */
	public Context createInstance(Packager p, byte[] lHeader, byte[] msg) {
		// Cloning leaves the shared template unchanged while the packager fills the copy.
		Context ctx = (Context) clone();
		ctx.setTimeTxInit(new Date());
		p.fillContext(ctx, lHeader, msg);
		return ctx;
	}

	/**
	 * ISO 訊息, JSON map 與屬性表皆為複本; 通道資訊與 orgCtx 共用.
	 */
	public Object clone() {
		try {
			// super.clone copies every field as is. The lines below replace the messages, JSON map
			// and property tables so that a copy edits its own. The header, rawData, channels,
			// orgCtx and dates stay shared.
			Context ctx = (Context) super.clone();
			ctx.isoMsg = (ISOMsg) isoMsg.clone();
			if (middleMsg != null)
				ctx.middleMsg = (ISOMsg) middleMsg.clone();
			ctx.jsonMsg = new HashMap<String, String>(jsonMsg);
			ctx.srcMsgProperties = (Hashtable) srcMsgProperties.clone();
			ctx.destMsgProperties = (Hashtable) destMsgProperties.clone();
			return ctx;
		} catch (CloneNotSupportedException e) {
			// Cannot happen, because this class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}

	/**
	 * 產生回應訊息, 不設 field 39
	 */
	public Context generateResponse() {
		Context resp = (Context) clone();
		// Only a request has its MTI turned into the response form; a context that is already a
		// response is cloned as is.
		if (isRequest()) {
			if (isoMsg.hasField(0)) {
				resp.isoMsg.setResponseMTI();
			}
			String mti = jsonMsg.get("Mti");
			if (mti != null) {
				resp.jsonMsg.put("Mti", responseMTI(mti));
			}
		}
		// ContextMonitorable.getIncomingTime reads the request's arrival time through this link.
		resp.orgCtx = this;
		// The reply takes the request's source properties as its destination properties and starts
		// with no source properties of its own.
		resp.destMsgProperties = (Hashtable) srcMsgProperties.clone();
		resp.srcMsgProperties = new Hashtable();
		resp.timeTxInit = new Date();
		resp.timeTxExec = null;
		resp.timeTxOut = null;
		return resp;
	}

	/**
	 * 產生回應訊息, field 39 及 JSON RespCode 為 rc
	 */
	public Context generateResponse(String rc) {
		Context resp = generateResponse();
		// Checks the request, not the reply, so field 39 is set only for an ISO request and
		// RespCode only when the request had a JSON Mti.
		if (isoMsg.hasField(0)) {
			resp.isoMsg.set(39, rc);
		}
		if (jsonMsg.containsKey("Mti")) {
			resp.jsonMsg.put("RespCode", rc);
		}
		return resp;
	}

	/**
	 * 產生送回來源通道的拒絕訊息
	 * @return 沒有來源通道時為 null
	 */
	public Context generateReject(String rc) {
		// A reject is sent back to the source channel, so without one nothing is built.
		if (scrChannel == null) {
			return null;
		}
		Context resp = generateResponse(rc);
		resp.setDestChannel(scrChannel);
		return resp;
	}

	/**
	 * 0100 -> 0110, 0201 -> 0210
	 */
	private static String responseMTI(String mti) {
		// Any other length passes through unchanged. For "0100", the third digit goes from 0 to 1
		// and the fourth is set to 0, giving "0110"; "0201" gives "0210".
		if (mti.length() != 4)
			return mti;
		char[] c = mti.toCharArray();
		c[2] = (char) (c[2] + 1);
		c[3] = '0';
		return new String(c);
	}

	/**
	 * 配對 request 與 response 的 key: ISO 訊息取 field 11, 7, 41; JSON 訊息取 Stan,
	 * TxnLocalDate, TxnLocalTime.
	 */
	public String uuid() {
		StringBuffer strb = new StringBuffer();
		// The ISO fields are used when there is an ISO MTI or no JSON Mti, so a context with
		// neither yields "::". Missing fields become empty, so a context with only field 11
		// "000123" gives "000123::".
		if (isoMsg.hasField(0) || !jsonMsg.containsKey("Mti")) {
			strb.append(isoMsg.getString(11, "")).append(':');
			strb.append(isoMsg.getString(7, "")).append(':');
			strb.append(isoMsg.getString(41, ""));
		} else {
			strb.append(jsonValue("Stan")).append(':');
			strb.append(jsonValue("TxnLocalDate")).append(':');
			strb.append(jsonValue("TxnLocalTime"));
		}
		return strb.toString();
	}

	private String jsonValue(String key) {
		Object o = jsonMsg.get(key);
		return o == null ? "" : String.valueOf(o);
	}

	/**
	 * @return ISO MTI, 否則為 JSON Mti, 皆無時為 ""
	 */
	public String getMTI() {
		String mti = null;
		if (isoMsg.hasField(0)) {
			mti = isoMsg.getMTI();
		}
		if (mti == null) {
			mti = jsonMsg.containsKey("Mti") ? jsonValue("Mti") : "";
		}
		return mti;
	}

	public boolean isRequest() {
		if (isoMsg.hasField(0)) {
			return isoMsg.isRequest();
		}
		// Without an ISO MTI the third digit decides, and an even digit means a request. So "0200"
		// is true, "0210" is false, and an empty MTI is false.
		String mti = getMTI();
		return mti.length() > 2 && Character.isDigit(mti.charAt(2)) && (mti.charAt(2) - '0') % 2 == 0;
	}

	/**
	 * @return 卡號: field 2, 否則 track 2 (field 35) 的卡號, 否則 JSON Pan
	 */
	public String getCreditCardNumber() {
		String pan = isoMsg.getString(2);
		// Track 2 is parsed only when field 2 is absent; a track that fails to parse leaves pan
		// null for the JSON step.
		if (pan == null && isoMsg.hasField(35)) {
			TrackUtil tk = new TrackUtil();
			if (tk.parseTrack2(isoMsg.getString(35))) {
				pan = tk.getPan();
			}
		}
		if (pan == null && jsonMsg.containsKey("Pan")) {
			pan = jsonValue("Pan");
		}
		// Can still be null when none of the three sources holds a card number.
		return pan;
	}

	/**
	 * @return 卡號前 6 碼
	 */
	public String getCreditBin() {
		String pan = getCreditCardNumber();
		if (pan == null)
			return null;
		// Trimmed before cutting, so " 123456789012" gives "123456"; a number of six or fewer
		// characters is returned whole.
		pan = pan.trim();
		return pan.length() > 6 ? pan.substring(0, 6) : pan;
	}

	/**
	 * @return rcode 為 0000 時 true
	 */
	public boolean checkRcode() {
		return RCODE_OK.equals(rcode);
	}

	public byte[] toRaw(Packager p) {
		return p.fillRaw(this);
	}

	public String toString() {
		StringBuffer strb = new StringBuffer();
		strb.append("[Context: MTI=").append(getMTI());
		strb.append(" uuid=").append(uuid());
		strb.append(" rcode=").append(rcode);
		strb.append(" state=").append(state);
		strb.append(" in=").append(incomingType);
		strb.append(" out=").append(outgoingType);
		strb.append(" src=").append(scrChannel);
		strb.append(" dest=").append(destChannel);
		strb.append(" json=").append(jsonMsg);
		// The raw data is added only when it has been set, and the ISO message follows on a new
		// line.
		if (rawData != null)
			strb.append(" raw=").append(rawData);
		strb.append("]\n");
		strb.append(isoMsg);
		return strb.toString();
	}

	public ISOMsg getIsoMsg() {
		return isoMsg;
	}

	public void setIsoMsg(ISOMsg lIsoMsg) {
		this.isoMsg = lIsoMsg;
	}

	public ISOMsg getMiddleMsg() {
		return middleMsg;
	}

	public void setMiddleMsg(ISOMsg lMiddleMsg) {
		this.middleMsg = lMiddleMsg;
	}

	public HashMap<String, String> getJsonMsg() {
		return jsonMsg;
	}

	public void setJsonMsg(HashMap lJsonMsg) {
		this.jsonMsg = lJsonMsg;
	}

	public Hashtable getSrcMsgProperties() {
		return srcMsgProperties;
	}

	public Hashtable getDestMsgProperties() {
		return destMsgProperties;
	}

	public byte[] getHeader() {
		return header;
	}

	public void setHeader(byte[] lHeader) {
		this.header = lHeader;
	}

	public void setRawData(String lRawData) {
		this.rawData = lRawData;
	}

	public String getRcode() {
		return rcode;
	}

	public void setRcode(String lRcode) {
		this.rcode = lRcode;
	}

	public String getRcodeFail() {
		return rcodeFail;
	}

	public void setRcodeFail(String lRcodeFail) {
		this.rcodeFail = lRcodeFail;
	}

	public String getRcodeUnpackError() {
		return RCODE_UNPACK_ERROR;
	}

	public boolean isAck() {
		return ack;
	}

	public void setAck(boolean lAck) {
		this.ack = lAck;
	}

	public ChannelInfo getScrChannel() {
		return scrChannel;
	}

	public void setScrChannel(ChannelInfo lScrChannel) {
		this.scrChannel = lScrChannel;
	}

	public ChannelInfo getDestChannel() {
		return destChannel;
	}

	public void setDestChannel(ChannelInfo lDestChannel) {
		this.destChannel = lDestChannel;
	}

	public int getIncomingType() {
		return incomingType;
	}

	public void setIncomingType(int lIncomingType) {
		this.incomingType = lIncomingType;
	}

	public int getOutgoingType() {
		return outgoingType;
	}

	public void setOutgoingType(int lOutgoingType) {
		this.outgoingType = lOutgoingType;
	}

	public void setState(int lState) {
		this.state = lState;
	}

	public Context getOrgCtx() {
		return orgCtx;
	}

	public void setOrgCtx(Context lOrgCtx) {
		this.orgCtx = lOrgCtx;
	}

	public Date getTimeTxInit() {
		return timeTxInit;
	}

	public void setTimeTxInit(Date lTimeTxInit) {
		this.timeTxInit = lTimeTxInit;
	}

	public Date getTimeTxExec() {
		return timeTxExec;
	}

	public void setTimeTxExec(Date lTimeTxExec) {
		this.timeTxExec = lTimeTxExec;
	}

	public Date getTimeTxOut() {
		return timeTxOut;
	}

	public void setTimeTxOut(Date lTimeTxOut) {
		this.timeTxOut = lTimeTxOut;
	}
}
