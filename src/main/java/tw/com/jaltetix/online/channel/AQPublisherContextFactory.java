/*
 * Builds publisher contexts for Oracle AQ topics. createInstance resolves the topic from the owner
 * in jmsProperty and the destination name, then stores the topic back into jd. It wraps the
 * producer in SyncJmsProducer and returns them bundled with the session. setJmsProperty must be
 * called first, or createInstance throws NullPointerException.
 */
package tw.com.jaltetix.online.channel;

import java.util.Hashtable;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

import oracle.jms.AQjmsSession;

import org.apache.log4j.Logger;

/**
 * AQ publisher上下文工廠
 */
public class AQPublisherContextFactory implements IPublisherContextFactory {

	private static final Logger logger = Logger.getLogger(AQPublisherContextFactory.class);

	static {
		// The two properties are set only when maxSleepTime is absent, so a minSleepTime given on
		// its own is overwritten with 100.
		if (System.getProperty("oracle.jms.maxSleepTime") == null) {
			System.setProperty("oracle.jms.minSleepTime", "100");
			System.setProperty("oracle.jms.maxSleepTime", "1000");
		}
	}

	private Hashtable jmsProperty;

	/**
	 * @param ss
	 * @param jd
	 * @return
	 * @throws JMSException
	 */
	public PublisherContext createInstance(Session ss, JmsDestination jd) throws JMSException {
		logger.debug("maxSleepTime:" + System.getProperty("oracle.jms.maxSleepTime"));
		String owner = (String) jmsProperty.get("java.naming.security.principal");
		// The session must be an AQjmsSession, or this cast throws ClassCastException.
		Destination dest = ((AQjmsSession) ss).getTopic(owner, jd.getName());
		jd.setDestination(dest);
		MessageProducer producer = ss.createProducer(dest);
		producer = new SyncJmsProducer(producer);
		PublisherContext pc = new PublisherContext(ss, dest, producer);
		return pc;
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
