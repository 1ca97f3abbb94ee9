/*
 * Base for a message channel that sends Context messages, matches replies to requests and rejects
 * bad incoming ones; subclasses supply the transport through sendChannel and the start and stop
 * hooks. A synchronous send places a Txn in pendingPool, keyed by the context uuid, before sending
 * and removes it afterwards. receive removes the entry with the same uuid and hands the incoming
 * context to that Txn. Incoming requests without a pending entry go through the validators, and
 * any context left with a failing rcode is answered with a B8 reject instead of reaching the
 * context listener.
 */
package tw.com.jaltetix.online;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.packager.Packager;

/**
 * Channel抽象類, 正式程式的Channel, 需要extend這個類.
 */
public abstract class Channel implements IChannel, IService {

	private static final Logger logger						=		Logger.getLogger(Channel.class);

	private boolean		autoReconnect						=		true;
	private long			periodReconnect						=		1000;

	private	String			id;			//channel id
	private IContextListener	ctxListener;	//message response listener物件
	private Packager				pkger;		//message 打包解包模組
	private IOLogger			ioLogger;	//message record模組
	private IChannelListener		channelListener;	//connection status listener物件
	private List				validatorList;	//validate module
	private List				filterList;		//filter module
	private Hashtable<String,Txn>			pendingPool	=	new Hashtable<String,Txn>();	//pending Pool
	private boolean						isRetSocketBrokenReject	 =		false;//socket壞掉時, 不等待回應, 直接回覆reject
	private long						poolGCTime				= -1;//處理 pending pool garbage collection時間
	private long						poolElementDeadTime		= -1;//處理 pending pool garbage collection(單一物件timeout時間)
	private Timer								poolGCTimer;
	/**
	 * 處理 pending pool garbage collection
	 */
	private TimerTask chkTimeoutTask =	new TimerTask() {
		// For each entry with timeout enabled, age is measured from the out time, else the exec
		// time, else the init time. For example, an entry sent at t with poolElementDeadTime 30000
		// is dropped on the first run after t+30000.
		public void run() {
			Txn txn = null;
			//以key的複本走訪, 避免移除時造成ConcurrentModificationException
			for (String key : new ArrayList<String>(pendingPool.keySet())) {
				txn = pendingPool.get(key);
				if (txn != null && txn.isEnableTimeout()) {
					Date date = txn.getRequest().getTimeTxOut();
					if (date == null) {
						date = txn.getRequest().getTimeTxExec();
						if (date == null) {
							date = txn.getRequest().getTimeTxInit();
						}
					}
					if (poolElementDeadTime > 0
							&& (System.currentTimeMillis() - date.getTime()) > poolElementDeadTime) {
						pendingPool.remove(key);
					}
				}
			}
		}
	};
	/**
	 * channel type 
	 * TCP or JMS
	 */
	private int							channelType		 =		IMsgData.TYPE_TCP;//(default: TCP) 
	
	private TimeoutBiz timeoutBiz = new TimeoutBiz();

	public String getServiceName() {
		return getId();
	}
	public void initService() {
		if(getServiceState()!=IService.INIT)	setServiceState(IService.INIT);
		// The purge timer is created only when both GC settings are positive. Because
		// chkTimeoutTask is a single TimerTask instance it can be scheduled only once, so a second
		// initService with GC enabled throws IllegalStateException.
		if (poolGCTime > 0 && poolElementDeadTime > 0) {
			poolGCTimer = new Timer();
			poolGCTimer.schedule(chkTimeoutTask, 10*1000, poolGCTime);//10sec後開始, 每poolGCTime執行一次
		}
	}
	public void startService() {
		// startChannel runs only when entering START, so repeated start calls do not start the
		// channel again; stopService, by contrast, always calls stopChannel.
		if(getServiceState()!=IService.START){
			setServiceState(IService.START);
			startChannel();
		}
	}

	public void stopService() {
		setServiceState(IService.STOP);
		stopChannel();
	}

	public void shutdownService() {
		// Stops the channel first, then marks SHUTDOWN and cancels the purge timer, after which
		// the timer runs no more.
		stopService();
		setServiceState(IService.SHUTDOWN);
		System.out.println(Thread.currentThread().getName()+" shutdown...........");
		if (poolGCTimer != null) {
			poolGCTimer.cancel();
		}
	}

	protected void notifyChannelConnected(Channel channel) {
		if (channelListener != null) {
			channelListener.channelConnected(channel);
		}
	}

	protected void notifyChannelDisconnected(Channel channel) {
		if (channelListener != null) {
			channelListener.channelDisconnected(channel);
		}
	}

	/**
	 * MTI[0]=0 (request) 則accept
	 * @param ctx	電文context物件
	 */
	public boolean isAccept(Context ctx){
		String mti			=	ctx.getMTI();

		// Only the first MTI character is checked: "0200" is accepted and "0210" is not, while an
		// empty MTI throws.
		if(mti.charAt(0) == '0') {//request
			return true;
		}

		return false;
	}

	/**
	 * channel sync送出message
	 */
	public Context send(Context ctx, long timeout){

		logger.debug(getId()+" send:"+ctx.getMTI()+" uuid:["+ctx.uuid()+"] waitResp:"+timeout);

		Context respCtx = null;
		Txn txn = new Txn(ctx);
		logger.debug("put uuid:["+ctx.uuid()+"]");
		// The entry is registered before sending so that a reply arriving quickly through receive
		// can find it.
		getPendingPool().put(ctx.uuid(), txn);

		if( send(ctx) ){
			// Blocks for up to timeout ms; null means no reply came, and the timeout handler runs
			// with the request.
			respCtx = txn.getResponse(timeout);
			if(respCtx == null){
				logger.debug("timeout");
				//呼叫timeout處理程式
				handleTimeout(ctx);
			}
		}else{
			logger.debug("channel send return false means socket has problem");
			// Without this flag a failed send returns null; with it the request gets rcode 1010
			// and a generated A5 reply is returned.
			if(isRetSocketBrokenReject){
				logger.debug("generateReject...resp=A5");
				ctx.setRcode("1010");

				respCtx = ctx.generateReject("A5"); //channel送出失敗, 則會對此ctx(request)回覆A5
				if(respCtx != null){
					respCtx.setRcode("1010");
				}else{
					logger.error("cannot generate resp ctx. maybe src channel is null."); //兩方channel都掛掉, 此request無法回reject
				}
			}
		}

		logger.debug("remove uuid:["+ctx.uuid()+"]");
		// The entry is removed on every path, whether reply, timeout or failed send, so the pool
		// does not keep finished synchronous calls.
		getPendingPool().remove(ctx.uuid());

		return respCtx;
	}

	/**
	 * 送Message
	 */
	public final boolean send(Context ctx){
		// Filters change the context before the out time is stamped and the subclass sends it; a
		// filter exception propagates to the caller here.
		filter(ctx);
		ctx.setTimeTxOut(new Date());
		return sendChannel(ctx);
	}
	/**
	 * 將Message儲存在pending,並且送出
	 */
	public boolean pendingAndSend(Context ctx) {
		// The entry put here is not removed by this method; a matching receive removes it.
		if (poolGCTimer == null) {
			logger.error("the GC timer is null, please setting poolGCTime and poolElementDeadTime.");
			return false;
		}
		Txn txn = new Txn(ctx, false);
		logger.debug("put uuid:["+ctx.uuid()+"]");
		getPendingPool().put(ctx.uuid(), txn);

		return send(ctx);
	}

	/**
	 * 實際送出電文method
	 * 子類別implements
	 * @param ctx
	 * @return
	 */
	abstract protected boolean sendChannel(Context ctx);

	/**
	 * channel接收到request or response
	 * @param ctx client or mapping的ctx
	 */
	public final void receive(Context ctx){
		ctx.setIncomingType(getChannelType());
		ctx.setState(IMsgData.STATE_INCOMING);

		insertIoLog(ctx); //insert record

		// Removing by uuid both matches a reply to its waiting request and clears the entry. A
		// matched context skips validation but is still passed to the listener, or rejected, like
		// any other.
		Txn txn = getPendingPool().remove(ctx.uuid());
		if(txn != null){
			txn.setResponse(ctx);
		}else if(ctx.isRequest()){
			validate(ctx); //有validate module做進一步檢核
		}

		// Any context with a failing rcode, whether from validation or set earlier, is rejected
		// instead of reaching receiveChannel.
		if(!ctx.checkRcode()){ //如果檢核或後面動作發生錯誤, 將進行reject message
			rejectChannel(ctx);
		}else{
			receiveChannel(ctx);
		}
	}

	protected void receiveChannel(Context ctx){
		if(ctxListener != null){
			ctxListener.onMessage(ctx);
		}
	}

	/**
	 * 為已受理message, 但發生錯誤或其他條件需要進行reject, 由本method進行處理
	 * Note: handleMessage送出異常, 沒有重送
	 * @param ctx client or mapping的ctx
	 */
	public final void reject(Context ctx){
		// Unlike receive, this logs and rejects without validation or a pending lookup.
		insertIoLog(ctx); //insert record

		rejectChannel(ctx);

	}
	/**
	 * 處理channel.reject message
	 */
	protected void rejectChannel(Context ctx){
		// The B8 reject goes out through send, so filters run on it and no pending entry is made.
		// A failed send is only logged, and a null from generateReject sends nothing.
		ctx.setRcodeFail(ctx.getRcodeFail());
		String respCode = "B8";
		Context rejectCtx = ctx.generateReject(respCode);

		if(rejectCtx != null ){
			if(!send(rejectCtx)){
				logger.error("cannot send reject message.");
			}
		}
	}
	/**
	 * insert record
	 */
	protected void insertIoLog(Context ctx){
		if (getIoLogger() != null) {
			getIoLogger().insert(ctx);
		}
	}

	/**
	 * call validate驗證
	 */
	protected void validate(Context ctx) {
		if (validatorList != null) {
			int size			=		validatorList.size();

			// Stops at the first validator that leaves a failing rcode; a null list skips
			// validation.
			for(int i=0; i<size; i++) {
				((IValidator)validatorList.get(i)).validate(ctx);
				if (!ctx.checkRcode()){//如果有錯誤,跳出
					return;
				}
			}
		}
	}

	/**
	 * call filter
	 */
	protected void filter(Context ctx) {

		if (filterList != null) {
			int size			=		filterList.size();

			// No exception handling here, so a failing filter aborts the send that called it.
			for(int i=0; i<size; i++) {
				((IFilter)filterList.get(i)).process(ctx);
			}
		}
	}

	/**
	 * @return  pendingPool
	 */
	public Hashtable<String,Txn> getPendingPool() {
		return pendingPool;
	}

	/**
	 * @param lPendingPool pendingPool to set
	 */
	public void setPendingPool(Hashtable<String,Txn> lPendingPool) {
		this.pendingPool = lPendingPool;
	}
	/**
	 * @return  autoReconnect
	 */
	public boolean isAutoReconnect() {
		return autoReconnect;
	}

	/**
	 * @param lAutoReconnect autoReconnect to set
	 */
	public void setAutoReconnect(boolean lAutoReconnect) {
		this.autoReconnect = lAutoReconnect;
	}
	/**
	 * @return  channelListener
	 */
	public IChannelListener getChannelListener() {
		return channelListener;
	}

	/**
	 * @param lChannelListener channelListener to set
	 */
	public void setChannelListener(IChannelListener lChannelListener) {
		this.channelListener = lChannelListener;
	}

	/**
	 * @return  ctxListener
	 */
	public IContextListener getCtxListener() {
		return ctxListener;
	}

	/**
	 * @param lCtxListener ctxListener to set
	 */
	public void setCtxListener(IContextListener lCtxListener) {
		this.ctxListener = lCtxListener;
	}

	/**
	 * @return  filterList
	 */
	public List getFilterList() {
		return filterList;
	}

	/**
	 * @param lFilterList filterList to set
	 */
	public void setFilterList(List lFilterList) {
		this.filterList = lFilterList;
	}

	/**
	 * @return  id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param lId id to set
	 */
	public void setId(String lId) {
		this.id = lId;
	}

	/**
	 * @return  ioLogger
	 */
	public IOLogger getIoLogger() {
		return ioLogger;
	}

	/**
	 * @param lIoLogger ioLogger to set
	 */
	public void setIoLogger(IOLogger lIoLogger) {
		this.ioLogger = lIoLogger;
	}

	/**
	 * @return  periodReconnect
	 */
	public long getPeriodReconnect() {
		return periodReconnect;
	}

	/**
	 * @param lPeriodReconnect periodReconnect to set
	 */
	public void setPeriodReconnect(long lPeriodReconnect) {
		this.periodReconnect = lPeriodReconnect;
	}

	/**
	 * @return  pkger
	 */
	public Packager getPkger() {
		return pkger;
	}

	/**
	 * @param lPkger pkger to set
	 */
	public void setPkger(Packager lPkger) {
		this.pkger = lPkger;
	}



	/**
	 * @return  validator
	 */
	public List getValidatorList() {
		return validatorList;
	}

	/**
	 * @param lValidatorList validatorList to set
	 */
	public void setValidatorList(List lValidatorList) {
		this.validatorList = lValidatorList;
	}


	/**
	 * Equality and hash use only id: two channels of the same class with equal ids, or with both
	 * ids null, are equal, and a null id hashes to 31.
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final Channel other = (Channel) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	public int getChannelType() {
		return channelType;
	}
	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}
	public boolean isTcpChannel(){
		if(channelType == IMsgData.TYPE_TCP){
			return true;
		}else{
			return false;
		}
	}
	public boolean isJmsChannel(){
		if(channelType == IMsgData.TYPE_JMS){
			return true;
		}else{
			return false;
		}
	}
	public boolean isRetSocketBrokenReject() {
		return isRetSocketBrokenReject;
	}
	public void setRetSocketBrokenReject(boolean isRetSocketBrokenReject) {
		this.isRetSocketBrokenReject = isRetSocketBrokenReject;
	}
	public long getPoolGCTime() {
		return poolGCTime;
	}
	public void setPoolGCTime(long poolGCTime) {
		this.poolGCTime = poolGCTime;
	}
	public long getPoolElementDeadTime() {
		return poolElementDeadTime;
	}
	public void setPoolElementDeadTime(long poolElementDeadTime) {
		this.poolElementDeadTime = poolElementDeadTime;
	}

	private void handleTimeout(Context ctx) {
		
		// Delegates to timeoutBiz, which setTimeoutBiz can replace.
		timeoutBiz.exec(ctx, this);

	}
	
	public void setTimeoutBiz(TimeoutBiz timeoutBiz) {
		this.timeoutBiz = timeoutBiz;
	}
	
}
