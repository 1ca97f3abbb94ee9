/*
 * Keeps a bounded, newest-last list of transaction records and reports it as one JSON string
 * together with application, database and HSM health flags. toMon filters a Context down to
 * responses that carry a response code and feeds monitorTxn(long, String). That method builds a
 * record map and hands it to monitorTxn(HashMap), which appends and trims it. queryStatus reads
 * the same list, and both the writer and the reader synchronize on cacheList itself.
 */
package tw.com.jaltetix.online.mbean;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import javax.sql.DataSource;

import net.sf.json.JSONObject;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.ISOMsg;
import tw.com.jaltetix.util.DisposeUtil;

public class AgentMBean {
    public static String AP_ERR = "AP_ERR";
    public static String DB_ERR = "DB_ERR";
    public static String HSM_ERR= "HSM_ERR";
    public static String TX_DATA="TX_DATA";
    public static String TX_TIME="TX_TIME";
    public static String TX_RESPTIME="TX_RESPTIME";
    public static String TX_RCODE="TX_RCODE";

    private DataSource dataSource;
    private LinkedList cacheList = new LinkedList();
    private int cacheSize = 10;	// 預設快取紀錄數: 10
    public void toMon(Context ctx){
	ISOMsg isomsg = ctx.getIsoMsg();
	HashMap jsonmsg= ctx.getJsonMsg();
	// 只紀錄帶有回應碼的回應電文
	if (isomsg != null && isomsg.getMTI()!=null){
	    // For ISO messages, requests and responses without field 39 (the ISO 8583 response code)
	    // are skipped.
	    if (ctx.isRequest() || !isomsg.hasField(39)) {
		return;
	    }
	}
	else if (jsonmsg != null && jsonmsg.containsKey("Mti")
		&& (ctx.isRequest() || !jsonmsg.containsKey("RespCode"))) {
	    return;
	}

	if (ctx.getOrgCtx()!=null){
	    Date date	= ctx.getOrgCtx().getTimeTxInit();
	    Date curDate= new Date();
	    // Milliseconds from the original request's init time to now: an init time 250 ms before
	    // now gives 250.
	    long respTime = curDate.getTime()-date.getTime();
	    String rcode  = ctx.getRcode();
	    this.monitorTxn(respTime, rcode);
	}
	else{
	    // With no original context there is no start time, so -1 marks the response time as
	    // unknown.
	    long respTime = -1;
	    String rcode  = ctx.getRcode();
	    this.monitorTxn(respTime, rcode);
	}
    }

    public void monitorTxn(long respTime, String rcode){
	HashMap elem = new HashMap();

	elem.put(TX_TIME, System.currentTimeMillis());
	elem.put(TX_RESPTIME, respTime);
	elem.put(TX_RCODE, rcode);
	this.monitorTxn(elem);
    }

    public void monitorTxn(HashMap elem){
	synchronized(cacheList){
	    cacheList.add(elem);

	    // 仍保留最後cacheSize筆
	    int size = cacheList.size()-cacheSize;
	    for (int i=0; i<size; i++){
		cacheList.remove();
	    }
	}
    }

    public String queryStatus(){
	JSONObject json = new JSONObject();
	json.put(AP_ERR, !isApOK());
	json.put(DB_ERR, !isDbOK());
	json.put(HSM_ERR,!isHsmOK());
	// The list is copied into the JSON under the lock that monitorTxn holds while it changes it.
	synchronized(cacheList){
	    json.put(TX_DATA, cacheList);
	}
	return json.toString();
    }

    protected boolean isApOK(){
	return true;
    }

    protected boolean isDbOK(){
	// True only when a dataSource is set and a connection can be opened; that connection is closed
	// at once.
	boolean ret = false;
	if (dataSource!=null){
	    Connection conn = null;
	    try{
		conn = dataSource.getConnection();
		ret = true;
	    }
	    catch(SQLException e){
		ret = false;
	    }
	    finally{
		DisposeUtil.close(conn);
	    }
	}

	return ret;
    }

    protected boolean isHsmOK(){
	return true;
    }

    public DataSource getDataSource() {
	return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
	this.dataSource = dataSource;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }
}
