package oracle.jms;

import java.util.Enumeration;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.Topic;

import oracle.AQ.AQQueueTable;
import oracle.AQ.AQQueueTableProperty;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQSession;
import org.apache.activemq.command.ConnectionInfo;
import org.apache.activemq.command.SessionId;

/**
 * Stands in for Oracle AQ's JMS session (aqapi jar): an ActiveMQ session that also finds and
 * creates queue tables, topics and queues. They are kept on the broker, one persistent message each
 * in the queue AQ$CATALOG, so every process on that broker sees them. The topic or queue NAME of an
 * owner is the ActiveMQ destination OWNER.NAME (NAME when there is no owner).
 */
public class AQjmsSession extends ActiveMQSession {

	private static final String CATALOG = "AQ$CATALOG";
	private static final String ENTRY = "AQ_ENTRY";

	private ConnectionFactory factory;

	protected AQjmsSession(ActiveMQConnection connection, SessionId sessionId, int acknowledgeMode,
			boolean asyncDispatch, boolean sessionAsyncDispatch, ConnectionFactory factory) throws JMSException {
		super(connection, sessionId, acknowledgeMode, asyncDispatch, sessionAsyncDispatch);
		this.factory = factory;
	}

	public AQQueueTable getQueueTable(String owner, String name) throws JMSException {
		Message m = get("TABLE " + qualify(owner, name));
		AQQueueTableProperty prop = new AQQueueTableProperty(m.getStringProperty("PAYLOAD"));
		prop.setMultiConsumer(m.getBooleanProperty("MULTI_CONSUMER"));
		return new AQQueueTable(owner, prop);
	}

	public AQQueueTable createQueueTable(String owner, String name, AQQueueTableProperty prop)
			throws JMSException {
		Message m = createMessage();
		m.setStringProperty("PAYLOAD", prop.getPayloadType());
		m.setBooleanProperty("MULTI_CONSUMER", prop.isMultiConsumer());
		add("TABLE " + qualify(owner, name), m);
		return new AQQueueTable(owner, prop);
	}

	public Topic getTopic(String owner, String name) throws JMSException {
		get("TOPIC " + qualify(owner, name));
		return createTopic(qualify(owner, name));
	}

	public Queue getQueue(String owner, String name) throws JMSException {
		get("QUEUE " + qualify(owner, name));
		return createQueue(qualify(owner, name));
	}

	public Topic createTopic(AQQueueTable table, String name, AQjmsDestinationProperty prop) throws JMSException {
		add("TOPIC " + qualify(table.getOwner(), name), createMessage());
		return createTopic(qualify(table.getOwner(), name));
	}

	public Queue createQueue(AQQueueTable table, String name, AQjmsDestinationProperty prop) throws JMSException {
		add("QUEUE " + qualify(table.getOwner(), name), createMessage());
		return createQueue(qualify(table.getOwner(), name));
	}

	private static String qualify(String owner, String name) {
		return owner == null ? name : owner + "." + name;
	}

	private Message get(String entry) throws JMSException {
		Message m = find(entry);
		if (m == null) {
			throw new AQjmsException(entry + " does not exist");
		}
		return m;
	}

	/**
	 * Reads the catalogue on a connection of its own, since browsing needs a started connection
	 * and this session's may not be started yet.
	 */
	private Message find(String entry) throws JMSException {
		ConnectionInfo info = getConnection().getConnectionInfo();
		Connection c = factory.createConnection(info.getUserName(), info.getPassword());
		try {
			c.start();
			Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
			QueueBrowser b = s.createBrowser(s.createQueue(CATALOG), ENTRY + " = '" + entry + "'");
			Enumeration e = b.getEnumeration();
			return e.hasMoreElements() ? (Message) e.nextElement() : null;
		} finally {
			c.close();
		}
	}

	private void add(String entry, Message m) throws JMSException {
		if (find(entry) != null) {
			throw new AQjmsException(entry + " already exists");
		}
		m.setStringProperty(ENTRY, entry);
		MessageProducer p = createProducer(createQueue(CATALOG));
		try {
			p.send(m);
		} finally {
			p.close();
		}
	}
}
