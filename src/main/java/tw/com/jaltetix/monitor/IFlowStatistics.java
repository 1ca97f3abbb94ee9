/*
 * Statistics are exposed only as HashMap getters so that MonitorMsgContext can pack them by
 * reflection. Each map must hold one key equal to the getter name without get and Map.
 */
package tw.com.jaltetix.monitor;

import java.util.HashMap;

public interface IFlowStatistics {

	HashMap getRoleMap();

	HashMap getInputDayMap();

	HashMap getInputTimeMap();

	HashMap getTimeZoneMap();

	HashMap getTotalCountMap();

	HashMap getTimeoutCountMap();

	HashMap getTime1SecMap();

	HashMap getTime2SecMap();

	HashMap getTime3SecMap();

	HashMap getTime4SecMap();

	HashMap getTime5SecMap();

	HashMap getTime10SecMap();

	HashMap getTime15SecMap();

	HashMap getTime20SecMap();

	HashMap getTime30SecMap();

	HashMap getTimeExceedMap();

}
