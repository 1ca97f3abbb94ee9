/*
 * Creates Oracle AQ topics and queues on demand and publishes them in JNDI under their configured
 * names. init binds the two connection factories inherited from JndiUtil. It then opens a topic
 * connection and session, ensures a multi-consumer queue table exists, and looks up or creates
 * each configured topic in it before rebinding it by name. It repeats the same steps for queues on
 * a second connection with a separate table. Credentials come from the JMS properties map, and the
 * context, sessions and connections are closed in the finally block.
 */
package tw.com.jaltetix.admin;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.Topic;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;

import oracle.AQ.AQException;
import oracle.AQ.AQQueueTable;
import oracle.AQ.AQQueueTableProperty;
import oracle.jms.AQjmsDestinationProperty;
import oracle.jms.AQjmsException;
import oracle.jms.AQjmsSession;

import org.apache.log4j.Logger;

public class AqJndiUtil extends JndiUtil {
	
	private static final Logger logger = Logger.getLogger(AqJndiUtil.class);
	
	/**
	 * These table names are used both to look up and to create tables in the schema of the
	 * configured user.
	 */
	private String defaultTopicTableName = "DEF_TOPIC_TABLE";
	private String defaultQueueTableName = "DEF_QUEUE_TABLE";
	
	@Override
	public void init() {		
		Connection topicConnection = null;
		Connection queueConnection = null;
		Session topicSession = null;
		Session queueSession = null;
		Context context = null;
		// User and password come from the same properties that build the InitialContext; if either
		// is absent, connections open without credentials and the AQ lookups receive a null or
		// partial owner.
		String user = (String)getJmsProperty().get(Context.SECURITY_PRINCIPAL);
		String passwd = (String)getJmsProperty().get(Context.SECURITY_CREDENTIALS);
		try {
			context = new InitialContext(getJmsProperty());
			bind(context, "topicConnectionFactory", getTopicConnectionFactory());
			bind(context, "queueConnectionFactory", getQueueConnectionFactory());
			if (user != null && passwd != null) {
				logger.debug("user:" + user);
				topicConnection = getTopicConnectionFactory().createConnection(user, passwd);
			} else {
				topicConnection = getTopicConnectionFactory().createConnection();
			}
			topicSession = topicConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			if (getTopic() != null) {
				AQQueueTable aqtbTopic = null;
				try {
					// A lookup failure is only logged, leaving aqtbTopic null so the next block
					// creates the table.
					aqtbTopic = ((AQjmsSession) topicSession).getQueueTable(user, defaultTopicTableName);
				} catch (AQjmsException aqe){
					logger.error(aqe.getMessage());
				}
				if (aqtbTopic == null) {
					try {
						AQQueueTableProperty aqprop = new AQQueueTableProperty("SYS.AQ$_JMS_BYTES_MESSAGE");
						// Topics in AQ need a multi-consumer table so several subscribers can read
						// one message; the queue table below leaves this off.
						aqprop.setMultiConsumer(true);
						aqtbTopic = ((AQjmsSession) topicSession).createQueueTable(user, defaultTopicTableName, aqprop);
						logger.debug("aqtbTopic:" + aqtbTopic.getProperty());
					} catch(AQException e) {
						logger.error(e.getMessage());
					}
				}
				String name = null;
				Topic topic = null;
				for (int i = 0; i < getTopic().size(); i++) {
					name = (String) getTopic().get(i);
					try {
						// Resetting topic on each pass keeps a failed lookup from rebinding the
						// previous name's topic under this name.
						topic = null;
						topic = ((AQjmsSession) topicSession).getTopic(user, name);
					} catch (AQjmsException aqe) {
						logger.error(aqe.getMessage());
					}
					if (topic == null) {
						AQjmsDestinationProperty aqdesprop = new AQjmsDestinationProperty();
						// A JMSException thrown here is not caught in the loop, so it ends init at
						// the outer catch and skips later topics and all queues.
						topic = ((AQjmsSession) topicSession).createTopic(aqtbTopic, name, aqdesprop);
						logger.debug("create topic:" + topic);
					}
					try {
						// rebind replaces any existing binding for the name, so running init again
						// points the name at the current topic.
						context.rebind(name, topic);
						logger.debug("bind topic:" + topic);
					} catch (NamingException ne) {
						if (ne instanceof NameAlreadyBoundException)
							logger.error(name + " already bound");
						else
							logger.error(name, ne);
					}
				}
			}
			// Queue setup uses its own connection and session, opened only after the topic work
			// finishes.
			if (user != null && passwd != null) {
				logger.debug("user:" + user);
				queueConnection = getQueueConnectionFactory().createConnection(user, passwd);
			} else {
				queueConnection = getQueueConnectionFactory().createConnection();
			}
			queueSession = queueConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			if (getQueue() != null) {
				AQQueueTable aqtbQueue = null;
				try {
					aqtbQueue = ((AQjmsSession) queueSession).getQueueTable(user, defaultQueueTableName);
				} catch (AQjmsException aqe) {
					logger.error(aqe.getMessage());
				}
				if (aqtbQueue == null) {
					try {
						AQQueueTableProperty aqprop = new AQQueueTableProperty("SYS.AQ$_JMS_BYTES_MESSAGE");
						aqtbQueue = ((AQjmsSession) queueSession).createQueueTable(user, defaultQueueTableName, aqprop);						
						logger.debug("aqtbQueue:" + aqtbQueue.getProperty());
					} catch (AQException e) {
						logger.error(e.getMessage());
					}
				}
				String name = null;
				Queue queue = null;
				for (int i = 0; i < getQueue().size(); i++) {
					name = (String) getQueue().get(i);
					try {
						queue = null;
						queue = ((AQjmsSession) queueSession).getQueue(user, name);
					} catch (AQjmsException aqe) {
						logger.error(aqe.getMessage());
					}
					if (queue == null) {
						AQjmsDestinationProperty aqdesprop = new AQjmsDestinationProperty();
						queue = ((AQjmsSession) queueSession).createQueue(aqtbQueue, name, aqdesprop);
						logger.debug("create queue:" + queue);
					}
					try {
						context.rebind(name, queue);
					} catch (NamingException ne) {
						if (ne instanceof NameAlreadyBoundException)
							logger.error(name + " already bound");
						else
							logger.error(name, ne);
					}
				}
			}
		} catch (JMSException e) {
			logger.error("", e);
		} catch (NamingException ne) {
			logger.error("", ne);
		} finally {
			// Each close group has its own try, so a failure closing the context still lets
			// sessions and connections close; inside a group, a failure on the first close skips
			// the second.
			try {
				if (context != null)
					context.close();
			} catch (NamingException e1) {
				logger.error("", e1);
			}
			try {
				if (topicSession != null)
					topicSession.close();
				if (queueSession != null)
					queueSession.close();
			} catch (JMSException e1) {
				logger.error("", e1);
			}
			try {
				if (topicConnection != null)
					topicConnection.close();
				if (queueConnection != null)
					queueConnection.close();
			} catch (JMSException e1) {
				logger.error("", e1);
			}
		}
	}

}
