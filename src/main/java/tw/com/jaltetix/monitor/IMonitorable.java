/*
 * Transaction view packed by MonitorMsgContext under the same rule: each key is the getter name
 * without get and Map. FlowStatistics divides outgoing minus incoming time by 1000 to choose a
 * response bucket.
 */
package tw.com.jaltetix.monitor;

import java.util.HashMap;

public interface IMonitorable {

	HashMap getRoleMap();

	HashMap getRoleNameMap();

	HashMap getTxCatMap();

	HashMap getMTIMap();

	HashMap getCardNbrMap();

	HashMap getTraceNbrMap();

	HashMap getPosEntryModeMap();

	HashMap getAcptorIdMap();

	HashMap getTxDateMap();

	HashMap getTxTimeMap();

	HashMap getAmountMap();

	HashMap getRespCodeMap();

	HashMap getAuthCodeMap();

	HashMap getIsTimeoutMap();

	HashMap getDetailMap();

	int getIncomingTime();

	int getOutgoingTime();
}
