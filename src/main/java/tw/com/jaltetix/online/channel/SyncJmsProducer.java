/*
 * Wraps a JMS MessageProducer and synchronises every call on the wrapper. Threads that share one
 * publisher therefore take turns instead of using the producer at the same time. Under JMS, a
 * session and its producers are meant to be used by one thread at a time.
 */
package tw.com.jaltetix.online.channel;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;

public class SyncJmsProducer implements MessageProducer {
    /**
     * Every call delegates to this producer. The lock covers only calls made through this wrapper,
     * not any direct use of the wrapped producer elsewhere.
     */
    private MessageProducer p = null;
    public SyncJmsProducer(MessageProducer p) {
        this.p = p;
    }
    
    public synchronized void setDisableMessageID(boolean value) throws JMSException {
        p.setDisableMessageID(value);
    }

    public synchronized boolean getDisableMessageID() throws JMSException {
        return p.getDisableMessageID();
    }

    public synchronized void setDisableMessageTimestamp(boolean value) throws JMSException {
        p.setDisableMessageTimestamp(value);
    }

    public synchronized boolean getDisableMessageTimestamp() throws JMSException {
        return p.getDisableMessageTimestamp();
    }

    public synchronized void setDeliveryMode(int deliveryMode) throws JMSException {
        p.setDeliveryMode(deliveryMode);
    }

    public synchronized int getDeliveryMode() throws JMSException {
        return p.getDeliveryMode();
    }

    public synchronized void setPriority(int defaultPriority) throws JMSException {
        p.setPriority(defaultPriority);
    }

    public synchronized int getPriority() throws JMSException {
        return p.getPriority();
    }

    public synchronized void setTimeToLive(long timeToLive) throws JMSException {
        p.setTimeToLive(timeToLive);
    }

    public synchronized long getTimeToLive() throws JMSException {
        return p.getTimeToLive();
    }

    public synchronized Destination getDestination() throws JMSException {
        return p.getDestination();
    }

    /**
     * Close takes the same lock as the sends, so it cannot run in the middle of a send made
     * through this wrapper.
     */
    public synchronized void close() throws JMSException {
        p.close();
    }

    /**
     * Sends to the producer's own destination with its current delivery mode, priority and time to
     * live, which the synchronised setters change.
     */
    public synchronized void send(Message message) throws JMSException {
        p.send(message);
    }

    public synchronized void send(Message msg, int deliveryMode, int priority, long timeToLive)
        throws JMSException {
        p.send(msg, deliveryMode, priority, timeToLive);
    }

    /**
     * Per JMS, the overloads that take a Destination are for a producer created without a
     * destination.
     */
    public synchronized void send(Destination destination, Message message) throws JMSException {
        p.send(destination, message);
    }

    public synchronized void send(Destination destination, Message message, int deliveryMode,
            int priority, long timeToLive) throws JMSException {
        p.send(destination, message, deliveryMode, priority, timeToLive);
    }
}
