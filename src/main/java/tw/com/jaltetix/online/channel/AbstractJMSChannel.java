package tw.com.jaltetix.online.channel;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TemporaryTopic;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.Channel;
import tw.com.jaltetix.online.ChannelInfo;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.util.DisposeUtil;
import tw.com.jaltetix.util.ISOUtil;

/**
 * JMS based channel.
 * 
 * 在 JMS 1.1 中, Producer 和 Consumer 都是 Session 的產物.
 * 所以記得在沒有 Producer 時去 close session.
 * 
 */

public abstract class AbstractJMSChannel extends Channel implements
		IMessageListener {

	/** JMS connection factory */
	private ConnectionFactory connectionFactory;

	/**
	 * JMS connection. Since there is never a message sent for transaction
	 * requirement, a connection is simply a conduit.
	 */
	private Connection connection;

	/**
	 * Publish destinations. Key for destination name. Since publish will be
	 * multi-threaded, using map will not guarantee thread-safe.
	 */
	private HashMap publishers = new HashMap();

	/**
	 * Subscribe destinaions. Key for destination name.
	 */
	private HashMap subscribers = new HashMap();

	/** Indicate if the JMS messenger is initialized successfully. */
	private boolean initialized = false;

	/** Indicate if the JMS messenger is connected normally */
	private boolean connected = false;

	/** JMS status for channel */
	private AtomicInteger state = new AtomicInteger(-1);
	/**
	 * Milliseconds that publish waits for an ack before treating the send as failed.
	 */
	public static final int DEFAULT_ACK_TIMEOUT = 1000;// 毫秒
	public static final String ACKUUID = "ACKUUID";

	private Connection jmsConnAck = null;
	private Session ackSess = null;
	private MessageConsumer ackConsumer = null;
	private Destination ackDest = null;
	/** ack成功時由onMessage清除 ack失敗時 由publish清除 */
	private Hashtable ackPool = new Hashtable();

	/** sequence keeping ack ids unique within the same millisecond */
	private final AtomicLong ackSeq = new AtomicLong();

	/**
	 * Used as the wait limit in publish. A value of 0 would make Object.wait block until notified.
	 */
	private int ackTimeout = DEFAULT_ACK_TIMEOUT;

	// Listener內的ThreadPoolExecutor
	private ThreadPoolExecutor executor = null;

	private String role;

	public void setRole(String role) {
		this.role = role;
	}

	public String getRole() {
		return this.role;
	}

	private volatile int msgerThreadCount;

	private boolean isShowMsgerThreadCount = false;

	private List<ISystemEventHandler> eventHandlerList = new ArrayList<ISystemEventHandler>();
	/** Content of the JMS properties. */
	private Hashtable jmsProperty;

	/** publisher context factory, using default implementation. */
	private IPublisherContextFactory pubCtxFact = new PublisherContextFactory();

	/** subscriber context factory, using default implementation. */
	private ISubscriberContextFactory subCtxFact = new SubscriberContextFactory();

	/**
	 * 是否支持acknowledge.
	 */
	private boolean isSupportAck = true;

	private static final Logger logger = Logger
			.getLogger(AbstractJMSChannel.class);

	/**
	 * Callback method which will be executed at receiving a JMS message.
	 * 
	 * @param msg
	 *            JMS message.
	 * @return the unpacked context, or null for system events and failures.
	 */
	@SuppressWarnings("unchecked")
	public Context onMessage(Message msg, Date timeJmsThreadIn, Date timeJmsThreadExec) {
		Context ctx = null;
		String dest = "";
		try {
			dest = msg.getJMSDestination().toString();
		} catch (JMSException e) {
		}
		if (logger.isDebugEnabled()) {
			String rpcInfo = "";
			try {
				if (msg.propertyExists(PC_INFO)) {
					rpcInfo = msg.getStringProperty(PC_INFO);
				}
			} catch (JMSException e) {
			}
			StringBuffer strb = new StringBuffer("\n");
			strb.append("======================\n");
			strb.append(getId()).append(" ");
			strb.append("onMessage from :").append(dest).append("\n");
			strb.append(rpcInfo).append("\n");
			strb.append("======================\n");
			logger.debug(strb.toString());
		}

		// 判斷是否為系統事件
		SystemEvent se = SystemEvent.create(msg);
		// A system event is never unpacked into a context. Handlers are tried in order until one
		// returns true. The warning is logged only when every handler declined, and an empty
		// handler list logs nothing.
		if (se != null) {
			int size = eventHandlerList.size();
			for (int i = 0; i < size; i++) {
				if (eventHandlerList.get(i).onSystemEvent(se)) {
					break;
				}
				if (i == size - 1) {
					logger.warn("no event handler process this event.\n" + se);
				}
			}
			return ctx;
		}

		try {
			// The payload is a hex string written with writeUTF by publish and turned back into
			// bytes before unpacking.
			String rawData = ((BytesMessage) msg).readUTF();
			logger.debug("jms read rawData:" + rawData);
			logger.debug("jms getPkger():" + getPkger());
			ctx = getPkger().unpack(null, ISOUtil.hex2byte(rawData));

			logger.debug("jms unpack ctx:" + ctx);

			// 收到Message時將所有property收進來，以供pack回的交易可以取得先前收到的值.
			Enumeration e = msg.getPropertyNames();
			// Every incoming property is copied, skipping null names or values, so a reply packed
			// later can reuse the values received here.
			while (e.hasMoreElements()) {
				String k = (String) e.nextElement();
				String v = msg.getStringProperty(k);
				if (k == null || v == null) {
					continue;
				}
				ctx.getSrcMsgProperties().put(k, v);
			}
			// Set source channel.
			ctx.getSrcMsgProperties().put("ORIG_DESTINATION",
					dest);
			ChannelInfo channel = new ChannelInfo(getId(), "");
			channel.setJmsDestination(dest);
			ctx.setScrChannel(channel);
			ctx.setTimeTxInit(timeJmsThreadIn);
			ctx.setTimeTxExec(timeJmsThreadExec);

			return ctx;
		} catch (Exception e) {
			logger.error("", e);
		}
		return ctx;
	}

	/**
	 * Send the content of context as JMS message to a destination. At this
	 * point, the context header should be ready.
	 * 
	 * @param ctx
	 *            Context.
	 * @return true if successfully send, false if failed.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected boolean sendChannel(Context ctx) {
		boolean ret = false;
		Hashtable ht = ctx.getDestMsgProperties();
		/** get specified destination. */
		String destName = ctx.getDestChannel().getJmsDestination();
		Properties props = new Properties();
		/** get other properties */
		props.putAll(ht);

		/**
		 * put name for destination.
		 */
		props.put("ORIG_DESTINATION", destName);

		String xml = ISOUtil.hexString(ctx.toRaw(this.getPkger()));

		logger.debug("xml:" + xml);
		try {
			// An ack is waited for only when the context asks for one, is a request, and this
			// channel supports ack.
			ret = this.publish(destName, props, xml, ctx.isAck()
					&& ctx.isRequest() && isSupportAck);
		} catch (JMSException e) {
			logger.error("", e);
		}

		return ret;
	}

	/**
	 * check if the channel is ready to process this context.
	 * 
	 * @return true if it can accept; false otherwise.
	 */
	public boolean isChannelReady() {
		if (!connected) {
			return false;
		}

		boolean ret = false;
		try {
			// Readiness is probed by opening and closing a throwaway session. Any JMS failure
			// reports the channel as not ready.
			Session s = this.connection.createSession(false,
					Session.AUTO_ACKNOWLEDGE);
			if (s != null) {
				s.close();
				ret = true;
			}
		} catch (JMSException e) {
			// does nothing.
		}

		return ret;
	}

	/**
	 * start the channel. 1. open connection (and the ack connection if ack is
	 * supported) 2. create publishers 3. create subscribers 4. start the jms
	 * connection
	 */
	public void startChannel() {
		// A successful start sets initialized, which makes later calls do nothing until
		// stopChannel. After a failed start the flag stays false, so the start can be tried again.
		if (initialized) {
			return;
		}
		if (connectionFactory == null) {
			throw new NullPointerException("Null JMS connection factory.");
		}
		// user name and password for connection.
		String user = null;
		String passwd = null;

		if (jmsProperty != null) {
			user = (String) jmsProperty.get("java.naming.security.principal");
			passwd = (String) jmsProperty
					.get("java.naming.security.credentials");
		}

		try {
			// Credentials are used only when both are present; otherwise the factory's default
			// connection is used.
			if (user != null && passwd != null) {
				this.connection = this.connectionFactory.createConnection(user,
						passwd);
			} else {
				this.connection = this.connectionFactory.createConnection();
			}
			if (this.isSupportAck) {
				if (user != null && passwd != null) {
					this.jmsConnAck = this.connectionFactory.createConnection(
							user, passwd);
				} else {
					this.jmsConnAck = this.connectionFactory.createConnection();
				}

				this.ackSess = this.jmsConnAck.createSession(false,
						Session.AUTO_ACKNOWLEDGE);
				this.ackDest = this.ackSess.createTemporaryTopic();
				this.ackConsumer = this.ackSess.createConsumer(this.ackDest,
						null);
				this.ackConsumer.setMessageListener(new InnerAckListener(this));
				// The ack connection starts before any publisher exists, so acks for the first
				// requests can already be received.
				this.jmsConnAck.start();
			}

			this.publishers = preparePublishers();
			this.subscribers = prepareSubscribers();
			// Delivery begins only after all consumers and their listeners are registered.
			this.connection.start();
			this.initialized = true;
			this.connected = true;
		} catch (JMSException e) {
			logger.error("", e);
		}
		logger.debug("started");
	}

	/**
	 * Stop the jms messenger.
	 */
	public void stopChannel() {
		try {
			if (connection != null) {
				this.connection.stop();
				this.connection.close();
				this.connection = null;
			}
		} catch (JMSException e) {
			logger.error("", e);
		}

		try {
			// A temporary topic with a consumer cannot be deleted, so the consumer is closed first.
			if (ackConsumer != null) {
				this.ackConsumer.close();
			}
			if (ackDest != null) {
				((TemporaryTopic) this.ackDest).delete();
				this.ackDest = null;
			}
			if (jmsConnAck != null) {
				this.jmsConnAck.stop();
				this.jmsConnAck.close();
				this.jmsConnAck = null;
			}
		} catch (JMSException e) {
			logger.error("", e);
		}

		// The channel is marked disconnected even if closing failed, so publish rejects further
		// sends; a later startChannel connects again.
		this.connected = false;
		this.initialized = false;
	}

	public boolean publish(String destName, Properties props, String xml,
			boolean ack) throws JMSException {
		boolean ret = false;
		// Sending fails with an exception when the channel has not started or the destination has
		// no prepared publisher.
		if (!connected) {
			throw new JMSException("JMS is not connected.");
		}
		PublisherContext pc = (PublisherContext) publishers.get(destName);
		if (pc == null) {
			throw new JMSException("Unknown JMS destination: " + destName);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("publish(" + destName + ",X,X," + ack + ")");
		}
		// Create JMS message. The destination's session and producer serve every publishing thread,
		// one at a time: the producer's sends hold the same lock (SyncJmsProducer).
		BytesMessage msg = null;
		synchronized (pc.getProducer()) {
			msg = pc.getSession().createBytesMessage();
		}
		msg.writeUTF(xml);

		if (logger.isDebugEnabled()) {
			logger.debug("[JMS Dest Name NAME  ]:" + destName);
		}
		// 寫入本來路由的資料PC_INFO
		msg.setStringProperty(PC_INFO, this.getPcInfo());
		// Set specific properties.
		Enumeration e = props.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value = props.getProperty(key);
			if (logger.isDebugEnabled()) {
				logger.debug("[Publish Property]:" + key + " --- " + value);
			}
			msg.setStringProperty(key, value);
		}

		try {

			if (ack) {// request
				// 把request送出去
				// 收到ack之後將ackuuid線程激醒
				String ackuuid = genAckUUID();
				// The id is registered before the send so that an ack arriving at once still finds
				// its entry.
				ackPool.put(ackuuid, ackuuid);

				msg.setJMSReplyTo(ackDest);
				msg.setStringProperty(ACKUUID, ackuuid);

				// The monitor is taken before send and released only inside wait, so the ack
				// listener's notify on this same object cannot run before this thread is waiting.
				// The pool stores the id as its own value so that the listener locks this exact
				// String instance, not the equal copy read from the reply.
				synchronized (ackuuid) {
					logger.debug("Before message producer send ...");
					pc.getProducer().send(msg);
					logger.debug("After message producer send ...");
					ackuuid.wait(ackTimeout);
				}
				// If the ack arrived, the listener has already removed the id, so remove returns
				// null and the publish counts as acknowledged. If the id is still present, the
				// wait timed out, and removing it here makes a late ack find nothing.
				ret = ackPool.remove(ackuuid) == null;
				logger.debug("remove ackPool -- is ack timeout : "
						+ (ret ? "No" : "Yes"));
			} else {
				pc.getProducer().send(msg);
				ret = true;
			}
		} catch (InterruptedException e1) {
			logger.debug("Thread interrupted", e1);
		}
		return ret;
	}

	private String genAckUUID() {
		// The sequence separates ids made in the same millisecond. For example, two calls at the
		// same time value give ids ending ":1" and ":2".
		return "ackuuid:" + System.currentTimeMillis() + ":" + ackSeq.incrementAndGet();
	}

	/**
	 * Get message listener of a destination. If return null, then it will be a
	 * pure subscriber. You may override this method in a sub-class.
	 * 
	 * @param name
	 *            Destination name.
	 * @return IMessageListener.
	 */
	protected IMessageListener getMessageListener(String name) {
		return this;
	}

	/**
	 * Prepare subscribe destinations.
	 * 
	 * @return
	 * @throws JMSException
	 */
	@SuppressWarnings("unchecked")
	private HashMap prepareSubscribers() throws JMSException {
		if (logger.isDebugEnabled()) {
			logger.debug("remove subscribe destinations.");
		}

		// close all old destinations.
		Iterator it = subscribers.keySet().iterator();
		while (it.hasNext()) {
			String sname = (String) it.next();
			Vector v = (Vector) subscribers.get(sname);
			for (int i = 0; i < v.size(); i++) {
				SubscriberContext sc = (SubscriberContext) v.elementAt(i);
				if (sc.getConsumer() != null) {
					sc.getConsumer().close();
				}
				DisposeUtil.close(sc.getSession());
			}
			if (logger.isDebugEnabled()) {
				logger.debug(sname);
			}
		}
		subscribers.clear();

		HashMap newSubscribers = new HashMap();
		if (logger.isInfoEnabled()) {
			logger.info("add Subscribe destinations.");
		}

		// get subscribe destinations.
		JmsDestination[] sds = getSubscribeDestinations();

		for (int i = 0; i < sds.length; i++) {
			newSubscribers.put(sds[i].getName(), createSubContexts(sds[i]));
		}
		return newSubscribers;
	}

	/**
	 * Return the subscribe destinations for this messenger.
	 * 
	 * @return Subscribe destinations.
	 */
	protected abstract JmsDestination[] getSubscribeDestinations();

	/**
	 * create the subscriber context.
	 * 
	 * @param sd
	 *            JMS destination.
	 * @return SubscriberContexts.
	 */
	@SuppressWarnings("unchecked")
	private Vector createSubContexts(JmsDestination sd) throws JMSException {
		Vector scs = new Vector();
		// check if it is a inbound connection or out-bound connection.
		IMessageListener msgLsn = this.getMessageListener(sd.getName());
		if (msgLsn != null) {
			InnerMessageListener imsgLsn = new InnerMessageListener(msgLsn,
					this);
			List selector = sd.getSelector();
			// A missing or empty selector list becomes a single empty selector, so the destination
			// still gets exactly one consumer.
			if (selector == null || selector.size() == 0) {
				Vector v = new Vector();
				v.add("");
				selector = v;
			}

			for (int x = 0; x < selector.size(); x++) {

				String cmd = (String) selector.get(x);
				// Each selector gets its own session and consumer.
				Session ss = connection.createSession(false,
						Session.AUTO_ACKNOWLEDGE);
				SubscriberContext sc = subCtxFact.createInstance(ss, sd,
						imsgLsn, cmd,true);
				scs.add(sc);
				if (logger.isInfoEnabled()) {
					logger.info("dest:" + sd.getDestination() + " cmd: " + cmd);
				}

			}
			return scs;
		} else {
			// pure subscriber without a listener.
			Session ss = connection
					.createSession(false, Session.AUTO_ACKNOWLEDGE);
			SubscriberContext sc = subCtxFact
					.createInstance(ss, sd, null,null,false);
			scs.add(sc);
			if (logger.isDebugEnabled()) {
				logger.debug(sd.getDestination());
			}
			return scs;
		}
	}

	/**
	 * reset the subscriber information. This method will destroy all previous
	 * subscribers and creates new.
	 * 
	 * @throws JMSException
	 */
	protected synchronized void resetSubscribers() throws JMSException {
		subscribers = prepareSubscribers();
	}

	@SuppressWarnings("unchecked")
	private HashMap preparePublishers() throws JMSException {
		JmsDestination[] pds = getPublishDestinations();
		HashMap newPublishers = new HashMap();
		HashMap oldPublishers = (HashMap) publishers.clone();

		if (logger.isInfoEnabled()) {
			logger.info("add new publish destinations.");
		}
		// create new publishers.
		for (int i = 0; i < pds.length; i++) {
			String pname = pds[i].getName();
			PublisherContext pc = null;

			// each destination has its own session.
			Session ps = connection.createSession(false,
					Session.AUTO_ACKNOWLEDGE);
			pc = pubCtxFact.createInstance(ps, pds[i]);

			if (logger.isInfoEnabled()) {
				logger.info(pds[i].getDestination());
			}
			newPublishers.put(pname, pc);
		}

		// remove old publishers.
		if (logger.isDebugEnabled()) {
			logger.debug("remove noneed publish destinations.");
		}
		Iterator it = oldPublishers.keySet().iterator();
		while (it.hasNext()) {
			String iname = (String) it.next();
			PublisherContext pc = (PublisherContext) publishers.remove(iname);

			DisposeUtil.close(pc.getSession());
			if (logger.isDebugEnabled()) {
				logger.debug(iname);
			}
		}

		return newPublishers;
	}

	/**
	 * get publish destinations.
	 * 
	 * @return Publish destinations.
	 */
	protected abstract JmsDestination[] getPublishDestinations();

	/**
	 * reset publisher.
	 * 
	 * @throws JMSException
	 */
	protected void resetPublisher() throws JMSException {
		publishers = preparePublishers();
	}

	public int getServiceState() {
		return state.get();
	}

	public void setServiceState(int lState) {
		this.state.set(lState);
	}

	public ConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}

	public void setConnectionFactory(ConnectionFactory connectionFactory) {
		this.connectionFactory = connectionFactory;
	}

	public Hashtable getJmsProperty() {
		return jmsProperty;
	}

	public void setJmsProperty(Hashtable jmsProperty) {
		this.jmsProperty = jmsProperty;
	}

	/**
	 * Obtain publisher context factory.
	 * 
	 * @return IPublisherContextFactory.
	 */
	public IPublisherContextFactory getPubCtxFact() {
		return pubCtxFact;
	}

	/**
	 * Set publisher context factory.
	 * 
	 * @param pcf
	 *            IPublisherContextFactory.
	 */
	public void setPubCtxFact(IPublisherContextFactory pcf) {
		this.pubCtxFact = pcf;
	}

	/**
	 * Obtain subscriber context factory.
	 * 
	 * @return ISubscriberContextFactory.
	 */
	public ISubscriberContextFactory getSubCtxFact() {
		return subCtxFact;
	}

	/**
	 * Set subscriber context factory.
	 * 
	 * @param scf
	 *            ISubscriberContextFactory.
	 */
	public void setSubCtxFact(ISubscriberContextFactory scf) {
		this.subCtxFact = scf;
	}

	/**
	 * determine if the message received should be rejected.
	 * 
	 * @param msg
	 *            Incoming message.
	 * @return true if it is rejected; false otherwise.
	 */
	protected abstract boolean isRejected(Message msg);

	private class InnerCommandRunner implements Runnable {
		private IMessageListener msgListener = null;

		private Message msg = null;
		/** time the message was handed over, and time processing started. */
		private Date timeJmsThreadIn ;
		private Date timeJmsThreadExec ;
		private final SimpleDateFormat df = new SimpleDateFormat("HHmmssSSS");
		public InnerCommandRunner(IMessageListener msgListener, Message msg) {
			this.msgListener = msgListener;
			this.msg = msg;
			// The hand-off time is taken on the JMS delivery thread and the start time on the
			// worker. Their difference is the time spent queued.
			this.timeJmsThreadIn = new Date();
		}

		public void run() {
			timeJmsThreadExec = new Date();
			try {
				Context ctx = this.msgListener.onMessage(this.msg,timeJmsThreadIn,timeJmsThreadExec);
				if (ctx != null) {
					AbstractJMSChannel.this.receive(ctx);
				} else {
					logger.warn("convert Message to Context error");
				}
			} catch (Throwable t) {
				// Exceptions are logged as errors and other throwables as fatal. Neither reaches
				// the executor or the thread.
				if (t instanceof Exception) {
					logger.error("Process JMS message failed.", t
							.fillInStackTrace());
				} else {
					logger.fatal("Process JMS message failed fatally.", t
							.fillInStackTrace());
				}
			}
		}
	}

	/**
	 * Event handler class for AbstractJMSChannel.
	 */
	private class InnerMessageListener implements MessageListener {
		private IMessageListener msgLsn = null;

		private AbstractJMSChannel messenger = null;

		private InnerMessageListener(IMessageListener msgLsn, AbstractJMSChannel messenger) {
			this.msgLsn = msgLsn;
			this.messenger = messenger;
		}

		public void onMessage(Message msg) {
			if (messenger.isRejected(msg)) {
				return;
			}

			Destination d = null;
			String ackUuid = null;
			try {
				d = msg.getJMSReplyTo();
				ackUuid = msg.getStringProperty(ACKUUID);
			} catch (JMSException e) {
				logger.error("", e);
				return;
			}

			InnerCommandRunner runner = new InnerCommandRunner(msgLsn, msg);
			// Without an executor, each message gets a new thread of its own.
			if (messenger.executor != null) {
				messenger.executor.execute(runner);
			} else {
				new Thread(runner).start();
			}
			/**
			 * 接收到message後就回應ack, 不等到runner執行完成.
			 */
			// 當message帶有JMSReplyTo時,回應ack
			// The reply is sent on this channel's ack session, so a channel that does not support
			// ack has none and sends no reply.
			if (d == null || messenger.ackSess == null) {
				return;
			}
			MessageProducer producer = null;
			Message ackMsg = null;

			// The delivery threads of all subscriber sessions share the ack session, one at a time.
			synchronized (messenger.ackSess) {
				try {
					producer = messenger.ackSess.createProducer(d);
					ackMsg = messenger.ackSess.createMessage();
					ackMsg.setStringProperty(ACKUUID, ackUuid);
					producer.send(ackMsg);
				} catch (JMSException e) {
					logger.error("", e);
				} finally {
					DisposeUtil.close(producer);
				}
			}
		}// end onMessage

	}// end InnerMessageListener

	private class InnerAckListener implements MessageListener {

		private AbstractJMSChannel messenger = null;

		private InnerAckListener(AbstractJMSChannel messenger) {
			this.messenger = messenger;
		}

		public void onMessage(Message msg) {
			try {
				// A null result means publish already timed out and dropped this id, so there is
				// no waiting thread to wake.
				String ackuuid = msg.getStringProperty(ACKUUID);
				Object sync = messenger.ackPool.remove(ackuuid);
				if (sync == null) {
					logger
							.debug("sync == null ...   is ack timeout : "
									+ "Yes");
					return;
				}
				synchronized (sync) {
					sync.notify();
					logger.debug("sync notified ...");
				}
			} catch (JMSException e) {
				logger.error("", e);
				return;
			}
		}
	}

	public void setEventHandlerList(List<ISystemEventHandler> eventHandlerList) {
		this.eventHandlerList = eventHandlerList;
	}

	public boolean isSupportAck() {
		return isSupportAck;
	}

	public void setSupportAck(boolean isSupportAck) {
		this.isSupportAck = isSupportAck;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	// rpc info
	private static String pcInfo = null;
	private static final String PC_INFO = "PC_INFO";

	private String getPcInfo() {
		// The value is held in a static field and built once for all instances, so it carries the
		// id of the first channel to call it. An unknown host still yields a value, so the lookup
		// is not repeated.
		if (pcInfo == null) {
			StringBuffer strb = new StringBuffer();
			try {
				InetAddress localhost = InetAddress.getLocalHost();
				strb.append("name:").append(localhost.getHostName());
				strb.append(" ip:").append(localhost.getHostAddress());
				strb.append(" id:").append(getId());
				pcInfo = strb.toString();
			} catch (UnknownHostException e) {
				logger.error(e);
				pcInfo = "UNKNOW HOST id:" + getId();
			}
		}

		return pcInfo;
	}
}
