package tw.com.jaltetix.online.channel;

import java.util.Hashtable;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;

import oracle.jms.AQjmsSession;

import org.apache.log4j.Logger;

/**
 * JMS subscriber上下文工廠
 */
public class AQSubscriberContextFactory implements ISubscriberContextFactory {

	private static final Logger logger = Logger.getLogger(AQSubscriberContextFactory.class);

	static {
		// Same check as AQPublisherContextFactory, so whichever class loads first sets these
		// process-wide values.
		if (System.getProperty("oracle.jms.maxSleepTime") == null) {
			System.setProperty("oracle.jms.minSleepTime", "100");
			System.setProperty("oracle.jms.maxSleepTime", "1000");
		}
	}
	private Hashtable jmsProperty;

	/**
	 * @param ss
	 * @param jd
	 * @param ml
	 * @param selectorStr
	 * @param push
	 * @return
	 * @throws JMSException
	 */
	public SubscriberContext createInstance(Session ss, JmsDestination jd, MessageListener ml, String selectorStr,
			boolean push) throws JMSException {
		
		logger.debug("maxSleepTime:" + System.getProperty("oracle.jms.maxSleepTime"));
		String owner = (String) jmsProperty.get("java.naming.security.principal");
		// The principal from jmsProperty, which must be set before this call, is the topic owner.
		// ss must be an AQjmsSession.
		Destination dest = ((AQjmsSession) ss).getTopic(owner, jd.getName());
		jd.setDestination(dest);
		MessageConsumer consumer = null;
		// With no listener, no consumer is created and the context holds a null consumer.
		// selectorStr and push are still kept in it.
		if (ml != null) {
			// noLocal: skip messages published over this session's own connection
			consumer = ss.createConsumer(dest, selectorStr, true);
			consumer.setMessageListener(ml);
		}
		SubscriberContext sc = new SubscriberContext(ss, dest, consumer, selectorStr, push);
		return sc;
	}

	/**
	 * @return Returns the jmsProperty.
	 */
	public Hashtable getJmsProperty() {
		return jmsProperty;
	}

	/**
	 * @param jmsProperty
	 *            The jmsProperty to set.
	 */
	public void setJmsProperty(Hashtable jmsProperty) {
		this.jmsProperty = jmsProperty;
	}
}
