package tw.com.jaltetix.online.channel;

import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Session;

/**
 * Builds a subscriber on the given session; messageSelector keeps its JMS consumer meaning, and
 * push is kept in the context: true where a listener takes the messages (server push), false for
 * a pure subscriber (client pull).
 */
public interface ISubscriberContextFactory {

	/**
	 * create a SubscriberContext instance.
	 * 
	 * @param session
	 * @param dest
	 * @param listener
	 * @param messageSelector
	 * @param push
	 * @return
	 * @throws JMSException
	 */
	SubscriberContext createInstance(Session session,
			JmsDestination dest, MessageListener listener,
			String messageSelector, boolean push) throws JMSException;
	

}
