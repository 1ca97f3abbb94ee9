/*
 * Builds ISO 8583 monitoring messages with jPOS and renders them as XML text through XMLPackager.
 * One instance serves as a template. Each createInstanceFrom call clones it with its own ISOMsg,
 * then sets the MTI, the processing code in field 3, a GMT transmission time in field 7 and a
 * sequencer trace number in field 11. The transaction and statistics variants then pack the source
 * object's HashMap getters by reflection into one key=value list in field 48. Callers add source,
 * channel or status fields afterwards, and toString packs the result.
 */
package tw.com.jaltetix.monitor;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.packager.XMLPackager;

import tw.com.jaltetix.util.DateUtil;
import tw.com.jaltetix.util.Sequencer;

/**
 * <p>Program ID: MonitorMsgContext OnLine 監控 ISOMsg </p>
 * <p>Note: 監控傳送電文</p>
 */
public class MonitorMsgContext implements Cloneable {	
	private static final Logger logger = Logger.getLogger(MonitorMsgContext.class);
	private static final String RET_TYPE = "java.util.HashMap";
	/**
	 * Length of the get prefix cut from a getter name to form its key.
	 */
	public static final int KEY_START_IDX = 3;
	/**
	 * Length of the Map suffix cut from the end of that name; with the prefix, getTime1SecMap
	 * gives the key Time1Sec.
	 */
	public static final int KEY_END_IDX = 3;
	/**
	 * Tells packKeyValue whether to read the getters from the context's IMonitorable or from its
	 * IFlowStatistics. Any other value takes the statistics branch.
	 */
	public static final int PACK_TYPE_MONITORABLE = 0;
	public static final int PACK_TYPE_STATISTICS = 1;
	private String messType;
	private String procCode;
	private String txDateTime;
	private String traceNbr;
	private IMonitorable monitorable = null;
	private IFlowStatistics statistics = null;
	private ISOMsg isomsg;
	private XMLPackager packager = null;

	/**
	 * Builds the template message; the XMLPackager set on it makes pack in toString produce XML
	 * text.
	 */
	public MonitorMsgContext() throws ISOException {
		isomsg = new ISOMsg();
		packager = new XMLPackager();
		isomsg.setPackager(packager);
	}

	/**
	 * Works on a clone, so this template keeps no per-message fields. Each call draws a new trace
	 * number from the sequencer, and a failing field set throws ISOException to the caller.
	 */
	public MonitorMsgContext createInstanceFrom(String messType, String procCode) throws ISOException {
		MonitorMsgContext ctx = null;
		ctx = (MonitorMsgContext) this.clone();
		ctx.setMessType(messType);
		ctx.setProcCode(procCode);
		ctx.setTxDateTime(DateUtil.getGMTString(new Date(),"MMddHHmmss"));
		ctx.setTraceNbr(Sequencer.getString("traceno", 6));
		return ctx;
	}

	public MonitorMsgContext createInstanceFrom(IMonitorable monitorable) throws Exception {
		// A null monitorable returns a message with only the header fields set; field 48 stays
		// unset.
		MonitorMsgContext ctx = this.createInstanceFrom(IAgentListener.MON_MTI, IAgentListener.MON_PROC_XACT);
		if(monitorable != null) {
			ctx.setMonitorable(monitorable);
			// packKeyValue reads the monitorable from ctx, so setMonitorable must come first; this
			// template's own monitorable is not used.
			String value = this.packKeyValue(PACK_TYPE_MONITORABLE, ctx);
			logger.debug("xact=" + value);
			ctx.getIsoMsg().set(48, value);
		}
		return ctx;
	}

	public MonitorMsgContext createInstanceFrom(IFlowStatistics statistics) throws Exception {
		// Same steps as the transaction form but with MON_PROC_FLOW. AbstractAgent calls it while
		// holding the statistics lock, so the packed counts agree with each other.
		MonitorMsgContext ctx = this.createInstanceFrom(IAgentListener.MON_MTI, IAgentListener.MON_PROC_FLOW);
		if(statistics != null) {
			ctx.setFlowStatistics(statistics);
			String value = this.packKeyValue(PACK_TYPE_STATISTICS, ctx);
			logger.debug("flow=" + value);
			ctx.getIsoMsg().set(48, value);
		}
		return ctx;
	}

	/**
	 * 填入Pack訊息類別(Message Type Indication)
	 * @param messType
	 * @throws ISOException
	 */
	public void setMessType(String messType) throws ISOException {
		this.messType = messType;
		this.getIsoMsg().setMTI(messType);
	}

	/**
	 * 取得Pack訊息類別(Message Type Indication)
	 * @return
	 */
	public String getMessType() {
		return messType;
	}

	/**
	 * 填入Pack訊息處理類別(Processing Code)
	 * @param procCode
	 * @throws ISOException
	 */
	public void setProcCode(String procCode) throws ISOException {
		this.procCode = procCode;
		this.getIsoMsg().set(3, procCode);
	}

	/**
	 * 取得Pack訊息處理類別(Processing Code)
	 * @return
	 */
	public String getProcCode() {
		return procCode;
	}

	/**
	 * 填入POS端或ATM端通道代碼(Channel ID)
	 * @param channelId
	 * @throws ISOException
	 */
	public void setChannelId(String channelId) throws ISOException {
		this.getIsoMsg().set(24, channelId);
	}

	/**
	 * 填入POS端或ATM端連線狀態(IStatus)
	 * @param cStatus
	 * @throws ISOException
	 */
	public void setChannelStatus(int cStatus) throws ISOException {
		this.getIsoMsg().set(25, String.valueOf(cStatus));
	}

	/**
	 * 填入系統程式狀態(IStatus)
	 * @param pStatus
	 * @throws ISOException
	 */
	public void setProgramStatus(int pStatus) throws ISOException {
		this.getIsoMsg().set(27, String.valueOf(pStatus));
	}

	/**
	 * 填入Pack監控交易資料
	 * @param monitorable
	 */
	public void setMonitorable(IMonitorable monitorable) {
		this.monitorable = monitorable;
	}

	/**
	 * 取得Pack監控交易資料
	 * @return
	 */
	public IMonitorable getMonitorable() {
		return monitorable;
	}

	public void setFlowStatistics(IFlowStatistics statistics) {
		this.statistics = statistics;
	}

	public IFlowStatistics getFlowStatistics() {
		return statistics;
	}

	/**
	 * 填入傳送資料日期時間(Transmission Date&Time)
	 * @param txDateTime
	 * @throws ISOException
	 */
	public void setTxDateTime(String txDateTime) throws ISOException {
		this.txDateTime = txDateTime;
		this.getIsoMsg().set(7, DateUtil.getGMTString(new Date(),"MMddHHmmss"));
	}

	/**
	 * 取得傳送資料日期時間(Transmission Date&Time)
	 * @return
	 */
	public String getTxDateTime() {
		return txDateTime;
	}

	/**
	 * 填入交易訊息追蹤編號(System trace audit number)
	 * @param traceNbr
	 * @throws ISOException
	 */
	public void setTraceNbr(String traceNbr) throws ISOException {
		this.traceNbr = traceNbr;
		this.getIsoMsg().set(11, Sequencer.getString("traceno", 11));
	}

	/**
	 * 取得交易訊息追蹤編號(System trace audit number)
	 * @return
	 */
	public String getTraceNbr() {
		return traceNbr;
	}

	/**
	 * 填入Pack來源端資訊(Source ID)
	 * @param sourceId
	 * @throws ISOException
	 */
	public void setSourceId(String sourceId) throws ISOException {
		this.getIsoMsg().set(32, sourceId);
	}

	/**
	 * 取得Pack來源端資訊(Source ID)
	 * @return
	 */
	public String getSourceId() {
		return this.getIsoMsg().getString(32);
	}

	/**
	 * 填入Pack去向資訊(Destination ID)
	 * @param destId
	 * @throws ISOException
	 */
	public void setDestId(String destId) throws ISOException {
		this.getIsoMsg().set(33, destId);
	}

	/**
	 * 取得Pack去向資訊(Destination ID)
	 * @return
	 */
	public String getDestId() {
		return this.getIsoMsg().getString(33);
	}

	/**
	 * 填入Pack回覆碼(Response code)
	 * @param respCode
	 * @throws ISOException
	 */
	public void setRespCode(String respCode) throws ISOException {
		this.getIsoMsg().set(39, respCode);
	}

	/**
	 * 取得Pack回覆碼(Response code)
	 * @return
	 */
	public String getRespCode() {
		return this.getIsoMsg().getString(39);
	}

	/**
	 * 取得Pack內容
	 * @return
	 */
	public ISOMsg getIsoMsg() {
		return isomsg;
	}

	/**
	 * 設定Pack內容
	 * @param isomsg
	 */
	public void setIsoMsg(ISOMsg isomsg) {
		this.isomsg = isomsg;
	}

	/**
	 * 取得DataElement的key值及設定內容
	 * @param type
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	public String packKeyValue(int type, MonitorMsgContext ctx) throws Exception{
		// getMethods returns every public method of the runtime class, inherited ones included, in
		// no fixed order, so keys in field 48 may appear in any order. Only methods whose declared
		// return type is exactly java.util.HashMap are used.
		Method[] method = new Method[0];
		StringBuffer strb = new StringBuffer();
		IMonitorable monitorable = null;
		IFlowStatistics statistics = null;
		if(type == PACK_TYPE_MONITORABLE) {
			monitorable = ctx.getMonitorable();
			method = monitorable.getClass().getMethods();
		}else {
			statistics = ctx.getFlowStatistics();
			method = statistics.getClass().getMethods();
		}
		for(int i=0; i<method.length; i++) {
			if(RET_TYPE.equals(method[i].getReturnType().getName())) {
				HashMap map = null;
				if(type == PACK_TYPE_MONITORABLE) {
					// A null argument array calls the no-argument getter.
					map = (HashMap)method[i].invoke(monitorable, null);
				}else {
					map = (HashMap)method[i].invoke(statistics, null);
				}
				// Example: getTimeoutCountMap minus three leading and three trailing characters is
				// TimeoutCount, which must be the key in its map. A map without that key gives the
				// text null.
				String methodName = method[i].getName().substring(KEY_START_IDX);
				String key = methodName.substring(0, methodName.length()-KEY_END_IDX);
				String value = String.valueOf(map.get(key));
				logger.debug(key + "=" + value);
				strb.append(key);
				strb.append("=");
				strb.append(value);
				strb.append(",");
			}
			// After the last method the trailing comma is dropped, so two counters give
			// TotalCount=5,TimeoutCount=1 with nothing after the last value.
			if( i == method.length-1
				&& strb.substring( strb.length()-1 ).equals(",") ) {
				strb.deleteCharAt(strb.length()-1);
			}
		}
		return strb.toString();
	}

	/**
	 * 複製MonitorMsgContext物件(ISOMsg另行複製)
	 */
	public Object clone() {
		// The shallow copy shares the monitorable, statistics and packager. The ISOMsg is cloned
		// so that setting fields on a new message leaves the template's fields untouched.
		MonitorMsgContext m = null;
		try {
			m = (MonitorMsgContext)super.clone();
			m.isomsg = (ISOMsg)isomsg.clone();
			m.packager = packager;
		}catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return m;
	}

	public String toString() {
		// If packing fails, the error is logged and the empty array becomes an empty string. Bytes
		// are decoded with the platform default charset.
		byte[] raw = new byte[0];
		try {
            raw = isomsg.pack();
        } catch (ISOException e) {
            logger.error("", e);
        }
        return new String(raw);
	}
}
