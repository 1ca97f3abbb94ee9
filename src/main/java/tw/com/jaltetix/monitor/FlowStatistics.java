/*
 * Accumulates counts of transactions, timeouts and response times for one role, guarded by the
 * object's own lock. statistics records one transaction: it raises the total, raises the timeout
 * count when the IsTimeout entry is Y, and files the response time in one of 31 one-second
 * buckets. MonitorMsgContext reads the counts by reflection through the getXxxMap methods. Each of
 * these returns a new one-entry map keyed by the method name without get and Map. Counts are reset
 * only in the constructor, so they keep growing across reports.
 */
package tw.com.jaltetix.monitor;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.jpos.iso.ISODate;

public class FlowStatistics implements IFlowStatistics {
	private static final Logger logger = Logger.getLogger(FlowStatistics.class);
	private static final String KEY_IS_TIMEOUT = "IsTimeout";
	private static final String TIMEOUT = "Y";
	private String role;
	private int totalCount = 0;
	private int timeoutCount = 0;
	private String timeZone;
	private int[] respTime = new int[31];

	public FlowStatistics(String role) {
		this.role = role;
		clear();
	}

	/**
	 * Synchronized so a reader holding this lock, as AbstractAgent does, sees either all or none
	 * of one transaction's counts. The synchronized add methods re-enter the same lock.
	 */
	public synchronized void statistics(IMonitorable monitorable) {
		addTotalCount();
		if(isTimeout(monitorable)) {
			addTimeoutCount();
		}
		calculate(monitorable);
	}

	private boolean isTimeout(IMonitorable monitorable) {
		boolean ret = false;
		HashMap map = monitorable.getIsTimeoutMap();
		// An empty map counts as no timeout, and only the exact value Y counts as one.
		if(!map.isEmpty()) {
			String value = (String) map.get(KEY_IS_TIMEOUT);
			if(TIMEOUT.equals(value)) {
				ret = true;
			}
		}
		return ret;
	}

	private void calculate(IMonitorable monitorable) {
		int inTime = monitorable.getIncomingTime();
		int outTime = monitorable.getOutgoingTime();
		// Example: incoming 1200 and outgoing 3700 give 2500; integer division gives 2, so
		// respTime[2] is raised and later reported by getTime3Sec.
		int millis = outTime - inTime;
		int secIndex = millis / 1000;
		// Bucket 30 collects every difference of 30000 or more.
		if(secIndex > 29) {
			respTime[30]++;
		} else {
			respTime[secIndex]++;
		}
	}

	private void clear() {
		totalCount = 0;
		timeoutCount = 0;
		Arrays.fill(respTime, 0);
	}

	public String getRole() {
		return role;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getTimeoutCount() {
		return timeoutCount;
	}

	/**
	 * Each bucket covers one whole second only. getTime10Sec reads respTime[9], the differences
	 * from 9000 to 9999, not a running total. Indexes such as 5 to 8 are counted, but no getter
	 * reports them.
	 */
	public int getTime1Sec() {
		return respTime[0];
	}

	public int getTime2Sec() {
		return respTime[1];
	}

	public int getTime3Sec() {
		return respTime[2];
	}

	public int getTime4Sec() {
		return respTime[3];
	}

	public int getTime5Sec() {
		return respTime[4];
	}

	public int getTime10Sec() {
		return respTime[9];
	}

	public int getTime15Sec() {
		return respTime[14];
	}

	public int getTime20Sec() {
		return respTime[19];
	}

	public int getTime30Sec() {
		return respTime[29];
	}

	public int getTimeExceed() {
		return respTime[30];
	}

	public synchronized void addTotalCount() {
		totalCount++;
	}

	public synchronized void addTimeoutCount() {
		timeoutCount++;
	}

	public HashMap getRoleMap() {
		HashMap roleMap = new HashMap();
		roleMap.put("Role", getRole());
		return roleMap;
	}

	public HashMap getInputDayMap() {
		HashMap dayMap = new HashMap();
		// Taken from the clock on every call, so each report carries the time it was packed.
		dayMap.put("InputDay", ISODate.formatDate(new Date(), "yyyyMMdd"));
		return dayMap;
	}

	public HashMap getInputTimeMap() {
		HashMap timeMap = new HashMap();
		timeMap.put("InputTime",ISODate.formatDate(new Date(), "HHmmssSSS"));
		return timeMap;
	}

	/**
	 * The value is the current hour from the clock, not the timeZone field.
	 */
	public HashMap getTimeZoneMap() {
		HashMap zoneMap = new HashMap();
		zoneMap.put("TimeZone", ISODate.formatDate(new Date(), "HH"));
		return zoneMap;
	}

	public HashMap getTotalCountMap() {
		HashMap tMap = new HashMap();
		tMap.put("TotalCount", getTotalCount());
		return tMap;
	}

	public HashMap getTimeoutCountMap() {
		HashMap toMap = new HashMap();
		toMap.put("TimeoutCount", getTimeoutCount());
		return toMap;
	}

	public HashMap getTime1SecMap() {
		HashMap t1Map = new HashMap();
		t1Map.put("Time1Sec", getTime1Sec());
		return t1Map;
	}

	public HashMap getTime2SecMap() {
		HashMap t2Map = new HashMap();
		t2Map.put("Time2Sec", getTime2Sec());
		return t2Map;
	}

	public HashMap getTime3SecMap() {
		HashMap t3Map = new HashMap();
		t3Map.put("Time3Sec", getTime3Sec());
		return t3Map;
	}

	public HashMap getTime4SecMap() {
		HashMap t4Map = new HashMap();
		t4Map.put("Time4Sec", getTime4Sec());
		return t4Map;
	}

	public HashMap getTime5SecMap() {
		HashMap t5Map = new HashMap();
		t5Map.put("Time5Sec", getTime5Sec());
		return t5Map;
	}

	public HashMap getTime10SecMap() {
		HashMap t10Map = new HashMap();
		t10Map.put("Time10Sec", getTime10Sec());
		return t10Map;
	}

	public HashMap getTime15SecMap() {
		HashMap t15Map = new HashMap();
		t15Map.put("Time15Sec", getTime15Sec());
		return t15Map;
	}

	public HashMap getTime20SecMap() {
		HashMap t20Map = new HashMap();
		t20Map.put("Time20Sec", getTime20Sec());
		return t20Map;
	}

	public HashMap getTime30SecMap() {
		HashMap t30Map = new HashMap();
		t30Map.put("Time30Sec", getTime30Sec());
		return t30Map;
	}

	public HashMap getTimeExceedMap() {
		HashMap eMap = new HashMap();
		eMap.put("TimeExceed", getTimeExceed());
		return eMap;
	}
}
