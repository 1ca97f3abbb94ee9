/*
 * Monitoring service that forwards each toMon call to an injected AgentMBean. Its lifecycle
 * methods do nothing and its state is always 0. setAgentMBean must be called before toMon, or
 * toMon throws NullPointerException.
 */
package tw.com.jaltetix.mon;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.mbean.AgentMBean;

public class MonService implements IMonService {
	private AgentMBean agentMBean;
	
	public String getServiceName() {
		return "MonService";
	}

	public int getServiceState() {
		return 0;
	}

	public void initService() {

	}

	public void setServiceState(int state) {

	}

	public void shutdownService() {

	}

	public void startService() {

	}

	public void stopService() {

	}

	public void toMon(Context ctx) {
		agentMBean.toMon(ctx);
	}

	public AgentMBean getAgentMBean() {
	    return agentMBean;
    }

	public void setAgentMBean(AgentMBean agentMBean) {
	    this.agentMBean = agentMBean;
    }
}
