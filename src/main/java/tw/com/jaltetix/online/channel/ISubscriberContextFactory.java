package tw.com.jaltetix.online.channel;

import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Session;

/**
 * Builds a subscriber on the given session; messageSelector and noLocal keep their JMS consumer
 * meanings.
 */
public interface ISubscriberContextFactory {

	/**
	 * create a SubscriberContext instance.
	 * 
	 * @param session
	 * @param dest
	 * @param listener
	 * @param messageSelector
	 * @param noLocal
	 * @return
	 * @throws JMSException
	 */
	SubscriberContext createInstance(Session session,
			JmsDestination dest, MessageListener listener,
			String messageSelector, boolean noLocal) throws JMSException;
	

}
