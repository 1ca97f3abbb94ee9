/*
 * Creates a producer for the destination on the given session and wraps it in SyncJmsProducer, so
 * every call on it is synchronised. It returns the producer bundled with the session and
 * destination in a PublisherContext.
 */
package tw.com.jaltetix.online.channel;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

public class PublisherContextFactory implements IPublisherContextFactory { 
    public PublisherContext createInstance(Session ss, JmsDestination jd) 
            throws JMSException {
        Destination dest = jd.getDestination();
        MessageProducer producer = ss.createProducer(dest);
        producer = new SyncJmsProducer(producer);
        PublisherContext pc = new PublisherContext(ss, dest, producer);
        return pc;
    }
}
