package oracle.jms;

import javax.jms.JMSException;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.management.JMSStatsImpl;
import org.apache.activemq.transport.Transport;

/**
 * Stands in for Oracle AQ's JMS connection factory (aqapi jar): an ActiveMQ connection factory
 * whose connections make {@link AQjmsSession} sessions. It binds into JNDI like any ActiveMQ
 * factory.
 */
public class AQjmsConnectionFactory extends ActiveMQConnectionFactory {

	public AQjmsConnectionFactory() {
	}

	public AQjmsConnectionFactory(String brokerURL) {
		super(brokerURL);
	}

	protected ActiveMQConnection createActiveMQConnection(Transport transport, JMSStatsImpl stats) throws Exception {
		return new ActiveMQConnection(transport, getClientIdGenerator(), getConnectionIdGenerator(), stats) {
			public Session createSession(boolean transacted, int acknowledgeMode) throws JMSException {
				checkClosedOrFailed();
				ensureConnectionInfoSent();
				return new AQjmsSession(this, getNextSessionId(), transacted ? Session.SESSION_TRANSACTED
						: acknowledgeMode, isDispatchAsync(), isAlwaysSessionAsync(), AQjmsConnectionFactory.this);
			}
		};
	}
}
