/*
 * Builds a SubscriberContext for a destination, creating a consumer only when a MessageListener is
 * supplied.
 */
package tw.com.jaltetix.online.channel;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;

public class SubscriberContextFactory implements ISubscriberContextFactory { 
    public SubscriberContext createInstance(Session ss, JmsDestination jd, 
            MessageListener ml, String selectorStr, boolean push) 
            throws JMSException {
        Destination dest = jd.getDestination();
        MessageConsumer consumer = null;

        if (ml != null) {
            // With noLocal set to true, messages published on the same connection are not
            // delivered to this consumer. The selector filters what reaches the listener.
            consumer = ss.createConsumer(dest, selectorStr, true);
            consumer.setMessageListener(ml);
        }
        
        SubscriberContext sc = new SubscriberContext(ss, dest, consumer, selectorStr, push);      
        return sc;
    }
}
