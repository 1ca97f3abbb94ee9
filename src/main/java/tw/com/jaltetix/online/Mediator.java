package tw.com.jaltetix.online;

import java.util.List;

import org.apache.log4j.Logger;

import tw.com.jaltetix.mon.IMonService;
import tw.com.jaltetix.monitor.AbstractAgent;
import tw.com.jaltetix.monitor.ContextMonitorable;

/**
 * 通道的 {@link IContextListener}: 將收到的 context 依序交給 controller 處理,
 * 並以 IContextSender (Router) 送出, 回傳第一個 controller 的回應.
 * spring bean id 為 "Mediator".
 */
public class Mediator implements IContextListener {
	private static final Logger logger = Logger.getLogger(Mediator.class);

	private IContextSender sender;
	private List<AbstractController> controllerList;
	private AbstractAgent agent;
	private IMonService monService;
	private IStatisticWriter statisticWriter;

	/**
	 * @return 第一個回傳非 null 的 controller 結果, 沒有時為 null
	 */
	public Context onMessage(Context context) {
		if (controllerList != null) {
			for (int i = 0; i < controllerList.size(); i++) {
				Context ret = controllerList.get(i).processCtx(context, sender);
				if (ret != null) {
					finish(context, ret);
					return ret;
				}
			}
		}
		if (logger.isDebugEnabled())
			logger.debug("no controller answered uuid:[" + context.uuid() + "]");
		finish(context, null);
		return null;
	}

	/**
	 * A request ends here: its timings go to the statistic file, and the context that ends it (the
	 * response, or the request when none came) to the monitor service and the agent.
	 */
	private void finish(Context request, Context ret) {
		if (!request.isRequest())
			return;
		Context done = ret != null ? ret : request;
		if (statisticWriter != null)
			statisticWriter.writeRecord(request);
		if (monService != null)
			monService.toMon(done);
		if (agent != null)
			agent.throwXact(new ContextMonitorable(agent.getRole(), done));
	}

	public void setSender(IContextSender lSender) {
		this.sender = lSender;
	}

	public void setControllerList(List<AbstractController> lControllerList) {
		this.controllerList = lControllerList;
	}

	public void setAgent(AbstractAgent lAgent) {
		this.agent = lAgent;
	}

	public void setMonService(IMonService lMonService) {
		this.monService = lMonService;
	}

	public void setStatisticWriter(IStatisticWriter lStatisticWriter) {
		this.statisticWriter = lStatisticWriter;
	}
}
