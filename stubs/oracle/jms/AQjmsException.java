package oracle.jms;

import javax.jms.JMSException;

/**
 * Stands in for Oracle AQ's AQjmsException (aqapi jar): an AQ call made through JMS failed.
 */
public class AQjmsException extends JMSException {

	private static final long serialVersionUID = 1L;

	public AQjmsException(String reason) {
		super(reason);
	}
}
