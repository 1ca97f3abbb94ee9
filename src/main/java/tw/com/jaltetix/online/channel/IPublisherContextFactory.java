package tw.com.jaltetix.online.channel;

import javax.jms.JMSException;
import javax.jms.Session;

/**
 * Builds publisher contexts on a session supplied by the caller; JMS failures propagate as
 * JMSException.
 */
public interface IPublisherContextFactory {

	/**
	 * create a PublisherContext instance.
	 * 
	 * @param session
	 * @param destination
	 * @return
	 * @throws JMSException
	 */
	PublisherContext createInstance(Session session,
			JmsDestination destination) throws JMSException;

}
