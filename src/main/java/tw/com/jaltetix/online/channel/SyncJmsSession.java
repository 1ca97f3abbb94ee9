/*
 * Wraps a JMS Session and synchronises each call on the wrapper. Several threads sharing one
 * session are thereby serialised for message creation, producer and consumer creation, transaction
 * control and closing. Every method passes straight through to the wrapped session with the same
 * arguments, except run, which also catches and logs anything thrown. Objects it creates are
 * returned exactly as the wrapped session made them; PublisherContextFactory wraps its producers
 * separately in SyncJmsProducer.
 */
package tw.com.jaltetix.online.channel;

import java.io.Serializable;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

import org.apache.log4j.Logger;

public class SyncJmsSession implements Session {
    private static Logger logger = Logger.getLogger(SyncJmsSession.class);
    /**
     * Target of every delegated call. The lock is this wrapper, so any use of the wrapped session
     * from outside the wrapper is not serialised with these calls.
     */
    private Session s = null;

    public SyncJmsSession(Session s) {
        this.s = s;
    }

    public synchronized BytesMessage createBytesMessage() throws JMSException {
        return s.createBytesMessage();
    }

    public synchronized MapMessage createMapMessage() throws JMSException {
        return s.createMapMessage();
    }

    public synchronized Message createMessage() throws JMSException {
        return s.createMessage();
    }

    public synchronized ObjectMessage createObjectMessage() throws JMSException {
        return s.createObjectMessage();
    }

    public synchronized ObjectMessage createObjectMessage(Serializable object)
            throws JMSException {
        return s.createObjectMessage(object);
    }

    public synchronized StreamMessage createStreamMessage() throws JMSException {
        return s.createStreamMessage();
    }

    public synchronized TextMessage createTextMessage() throws JMSException {
        return s.createTextMessage();
    }

    public synchronized TextMessage createTextMessage(String text)
            throws JMSException {
        return s.createTextMessage(text);
    }

    public synchronized boolean getTransacted() throws JMSException {
        return s.getTransacted();
    }

    public synchronized int getAcknowledgeMode() throws JMSException {
        return s.getAcknowledgeMode();
    }

    /**
     * Commit and rollback act on the whole session's transaction. Sharing the lock with the create
     * methods keeps them from overlapping another thread's call through this wrapper.
     */
    public synchronized void commit() throws JMSException {
        s.commit();
    }

    public synchronized void rollback() throws JMSException {
        s.rollback();
    }

    public synchronized void close() throws JMSException {
        s.close();
    }

    /**
     * Per JMS, recover stops delivery and restarts it with the oldest unacknowledged message.
     */
    public synchronized void recover() throws JMSException {
        s.recover();
    }

    public synchronized MessageListener getMessageListener() throws JMSException {
        return s.getMessageListener();
    }

    public synchronized void setMessageListener(MessageListener listener) throws JMSException {
        s.setMessageListener(listener);
    }

    /**
     * Any Throwable from the session's run is caught here, so it never escapes to the calling
     * thread. Exceptions are logged at error level and everything else, such as Errors, at fatal
     * level.
     */
    public synchronized void run() {
        try {
            s.run();
        } catch(Throwable t) {
            if(t instanceof Exception) {
                logger.error("", t.fillInStackTrace());
            } else {
                logger.fatal("", t.fillInStackTrace());
            }
        }
    }

    /**
     * The returned producer is not synchronised by this wrapper.
     */
    public synchronized MessageProducer createProducer(Destination destination)
            throws JMSException {
        return s.createProducer(destination);
    }

    public synchronized MessageConsumer createConsumer(Destination destination)
            throws JMSException {
        return s.createConsumer(destination);
    }

    public synchronized MessageConsumer createConsumer(Destination destination,
            String messageSelector) throws JMSException {
        return s.createConsumer(destination, messageSelector);
    }

    /**
     * With NoLocal set to true, messages published on this session's own connection are not
     * delivered. This is the form SubscriberContextFactory uses.
     */
    public synchronized MessageConsumer createConsumer(Destination d, String sel, boolean NoLocal)
        throws JMSException {
        return s.createConsumer(d, sel, NoLocal);
    }
    public synchronized Queue createQueue(String queueName) throws JMSException {
        return s.createQueue(queueName);
    }

    public synchronized Topic createTopic(String topicName) throws JMSException {
        return s.createTopic(topicName);
    }

    /**
     * The name identifies a durable subscription that keeps messages while the subscriber is
     * inactive. unsubscribe with the same name deletes it.
     */
    public synchronized TopicSubscriber createDurableSubscriber(Topic topic,
            String name) throws JMSException {
        return s.createDurableSubscriber(topic, name);
    }

    public synchronized TopicSubscriber createDurableSubscriber(Topic t, String n,
            String sel, boolean noLocal) throws JMSException {
        return s.createDurableSubscriber(t, n, sel, noLocal);
    }
    /**
     * A browser reads queue messages without removing them.
     */
    public synchronized QueueBrowser createBrowser(Queue queue)
            throws JMSException {
        return s.createBrowser(queue);
    }

    public synchronized QueueBrowser createBrowser(Queue queue, String messageSelector)
            throws JMSException {
        return s.createBrowser(queue, messageSelector);
    }

    /**
     * Temporary destinations last only as long as the connection that created them.
     */
    public synchronized TemporaryQueue createTemporaryQueue() throws JMSException {
        return s.createTemporaryQueue();
    }

    public synchronized TemporaryTopic createTemporaryTopic() throws JMSException {
        return s.createTemporaryTopic();
    }

    public synchronized void unsubscribe(String name) throws JMSException {
        s.unsubscribe(name);
    }

}
