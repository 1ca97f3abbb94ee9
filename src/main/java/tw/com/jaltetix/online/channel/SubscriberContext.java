/*
 * Holds the JMS session, destination, consumer, message selector and push flag for one
 * subscription, all fixed at construction.
 */
package tw.com.jaltetix.online.channel;

import javax.jms.Destination;
import javax.jms.MessageConsumer;
import javax.jms.Session;

public class SubscriberContext {
    private Destination d = null;
    private MessageConsumer c = null;
    private Session s = null;
    private String selector = null;
    /**
     * Within this class the flag only switches toString between "server push" and "client pull".
     */
    private boolean push = false;
    
    public SubscriberContext(Session s, Destination d, MessageConsumer c,
            String selector, boolean push) {
        this.s = s;
        this.d = d;
        this.c = c;
        this.selector = selector;
        this.push = push;
    }
    
    public String getSelector() {
        return selector;
    }
    
    public Session getSession() {
        return s;
    }
    public Destination getDestination() {
        return d;
    }
    /**
     * Null when the factory was given no MessageListener, so callers must check before using it.
     */
    public MessageConsumer getConsumer() {
        return c;
    }
    
    public boolean isPush() {
        return push;
    }
    
    /**
     * Shows the destination and the push mode, leaving out the session, consumer and selector.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[Consumer:");
        buffer.append(" dest: ");
        buffer.append(d);
        if(isPush()) {
            buffer.append(" server push]");
        }
        else {
            buffer.append(" client pull]");
        }
        
        return buffer.toString();
    }
}
