package tw.com.jaltetix.online;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 通道的 {@link IContextListener}: 將收到的 context 依序交給 controller 處理,
 * 並以 IContextSender (Router) 送出, 回傳第一個 controller 的回應.
 * spring bean id 為 "Mediator".
 */
public class Mediator implements IContextListener {
	private static final Logger logger = Logger.getLogger(Mediator.class);

	private IContextSender sender;
	private List<AbstractController> controllerList;

	/**
	 * @return 第一個回傳非 null 的 controller 結果, 沒有時為 null
	 */
	public Context onMessage(Context context) {
		if (controllerList != null) {
			for (int i = 0; i < controllerList.size(); i++) {
				Context ret = controllerList.get(i).processCtx(context, sender);
				if (ret != null) {
					return ret;
				}
			}
		}
		if (logger.isDebugEnabled())
			logger.debug("no controller answered uuid:[" + context.uuid() + "]");
		return null;
	}

	public void setSender(IContextSender lSender) {
		this.sender = lSender;
	}

	public void setControllerList(List<AbstractController> lControllerList) {
		this.controllerList = lControllerList;
	}
}
