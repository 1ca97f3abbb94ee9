package tw.com.jaltetix.online;

/**
 * <code>{@link Context}</code><br>
 * 佈答訊息內需要取用的欄位名預設<br>
 *
 */
public interface IMsgData {
	/**
	 *  該 Message 來源 META DATA KEY 值為 {@link String}
	 */
	String DATA_MSG_SRC = "MSG_SRC";
	/**
	 * 原始之被交易行之資料 META DATA KEY 值為 {@link String}
	 */
	String DATA_ORIG_DESTINATION = "ORIG_DESTINATION";
	/**
	 * 原始之被交易行之資料 META DATA KEY 值為 {@link String}
	 */
	String DATA_ORIG_MESS_TYPE = "ORIG_MESS_TYPE";
	/**
	 * 原始之被交易行之資料 META DATA KEY 值為 {@link String}
	 */
	String DATA_ORIG_PROC_CODE = "ORIG_PROC_CODE";
	/**
	 * 原始之被交易行之資料 META DATA KEY 值為 {@link String}
	 */
	String DATA_ORIG_MESS_TYPE_TCP_REQ = "ORIG_MESS_TYPE_TCP_REQ";
	/**
	 * 原始之被交易行之資料 META DATA KEY 值為 {@link String}
	 */
	String DATA_ORIG_PROC_CODE_TCP_REQ = "ORIG_PROC_CODE_TCP_REQ";
	/**
	 * 封包是否為 02 02 40 40 標記 META DATA KEY 值為 {@link boolean}
	 */
	String DATA_JMS_BIN = "JMS_BIN";
	/**
	 * 訊息型態 META DATA KEY 值為 {@link String}
	 */
	String DATA_MSG_CAT = "MSG_CAT";
	/**
	 * 狀態3 
	 * 
	 * MTI: 1100 1300 1420 1740 1800 1810 1820 1850 2430
	 * 
	 * LO MTI 1100 解析 ADD$ 
	 * Field 3: 002300 
	 * Field 40: E02 using VISA R-Mod 
	 * Field 60: 05 255 OF5 using Smart Input   
	 * Field 71: 99990990 
	 * Field 104: VS0 發卡CVV2驗證不回應 或 MS0 發卡CVC2驗證不回應 
	 * Field 105: 08 CVV2/CVC2合法驗證不同 帳單地址驗證不回應
	 * 
	 * HI MTI 1400 解析  REV
	 * Field 3 90 00 00 
	 * Field 40 B03 XYZ01
	 * Field 60 05 XX 08
	 * Field 71 31 Change to Brand
	 * 
	 * META DATA KEY 值為 {@link String}
	 */
	String DATA_CVVX_IND = "CVVX_IND";
	/**
	 * 
	 * 00-OK 
	 * 01-NG 
	 * 
	 */
	String DATA_MOTO_FLAG = "MOTO_FLAG";
	/**
	 * 
	 * 00-OK 
	 * 01-NG 
	 * 
	 */
	String DATA_IS_EC = "IS_EC";
	/**
	 * LO MTI 1100 解析ADD$
	 * Field 3 00 23 00
	 * Field 40 072
	 * Field 60 VI6
	 * Field 63 77 END
	 * 
	 * META DATA KEY 值為 {@link String}
	 */
	String DATA_EC_FLAG = "EC_FLAG";
	/**
	 * TRAN_CAT META DATA KEY 值為 {@link String}
	 */
	String DATA_TRAN_CAT = "TRAN_CAT";
	/**
	 * TXN_NAME META DATA KEY 值為 {@link String}
	 */
	String DATA_TXN_NAME = "TXN_NAME";
	/**
	 * STIP_RESP_TO META DATA KEY 值為 {@link String}
	 */
	String DATA_STIP_RESP_TO = "STIP_RESP_TO";

	/**
	 * STIP_ACQ_ISS META DATA KEY 值為 {@link String}
	 */
	String DATA_STIP_ACQ_ISS = "STIP_ACQ_ISS";
	/**
	 * STIP_FLAG META DATA KEY 值為 {@link String}
	 */
	String DATA_STIP_FLAG = "STIP_FLAG";
	/**
	 * STIP_TYPE META DATA KEY 值為 {@link String}
	 */
	String DATA_STIP_TYPE = "STIP_TYPE";
	/**
	 * [ primary , back ontline ]
	 * META DATA KEY 值為 {@link String}
	 */
	String DATA_BACKUP_ROLE = "BACKUP_ROLE";
	/**
	 *  表明該訊息為變更 BIN/JMS 通道 META DATA VALUE 值為 {@link String}
	 */
	final static String MSG_CAT_CHANGE_BIN = "31";
	/**
	 * 表明該訊息為控管訊息 META DATA VALUE 值為 {@link String}
	 */
	final static String MSG_CAT_NETMGMT = "32";		//control
	/**
	 * 表明該訊息為重新載入快取訊息 REQ/REV 授權訊息 META DATA VALUE 值為 {@link String}
	 */
	final static String MSG_CAT_RELOAD_CATCH = "33";
	/**
	 * 表明該訊息為變更系統日期 META DATA VALUE 值為 {@link String}
	 */
	final static String MSG_CAT_CHANGE_DATE = "35";
	/**
	 * 註冊或刪除Provider Encryption Key
	 * META DATA VALUE 值為 {@link String}
	 */
	final static String MSG_CAT_CHANGE_KEY = "36";
	
	/**
	 *  傳輸方式：TCP
	 */
	int TYPE_TCP = 1;
	/**
	 *  傳輸方式：JMS
	 */
	int TYPE_JMS = 2;
	
	/**
	 *  訊息狀態 STOP
	 */
	int STATE_STOP = -1;
	/**
	 *訊息狀態 Incoming
	 */
	int STATE_INCOMING = 1;
	/**
	 * 訊息狀態 OutGoing
	 */
	int STATE_OUTGOING =  2;
	/**
	 * 訊息狀態 Routing
	 */
	int STATE_ROUTING = 4;
	/**
	 * 訊息狀態 Routed
	 */
	int STATE_ROUTED = 8;
	/**
	 * 訊息狀態 Timeout
	 */
	int STATE_TIMEOUT = 16;
	/**
	 *  訊息狀態 After Timeout
	 */
	int STATE_AFTER_TIMEOUT = 32;

}
