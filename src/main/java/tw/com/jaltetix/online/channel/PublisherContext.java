/*
 * Holds the JMS session, destination and producer used to publish to one destination, all fixed at
 * construction.
 */
package tw.com.jaltetix.online.channel;

import javax.jms.Destination;
import javax.jms.MessageProducer;
import javax.jms.Session;

public class PublisherContext {
    private Destination d = null;
    private MessageProducer p = null;
    private Session s = null;
    public PublisherContext(Session s, Destination d, MessageProducer p) {
        this.s = s;
        this.d = d;
        this.p = p;
    }
    
    public Session getSession() {
        return s;
    }
    public Destination getDestination() {
        return d;
    }
    public MessageProducer getProducer() {
        return p;
    }
    /**
     * Only the destination's own toString appears in the result. The session and the producer are
     * left out.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[Publisher:");
        buffer.append(" dest: ");
        buffer.append(d);
        buffer.append("]");
        
        return buffer.toString();
    }
}
