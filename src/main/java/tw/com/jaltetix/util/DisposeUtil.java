package tw.com.jaltetix.util;

import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.log4j.Logger;

/**
 * 關閉資源: null 可, 重複關閉可, 例外只記錄不拋出
 */
public class DisposeUtil {
	private static final Logger logger = Logger.getLogger(DisposeUtil.class);

	/**
	 * 關閉 stream, socket channel, jdbc connection 等
	 * @param res
	 */
	public static void close(AutoCloseable res) {
		if( res == null )
			return;
		try {
			res.close();
		} catch (Exception e) {
			logger.debug("close()", e);
		}
	}

	/**
	 * 關閉 JMS session (JMS 1.1 非 AutoCloseable)
	 * @param session
	 */
	public static void close(Session session) {
		if( session == null )
			return;
		try {
			session.close();
		} catch (JMSException e) {
			logger.debug("close()", e);
		}
	}

	/**
	 * 關閉 JMS producer
	 * @param producer
	 */
	public static void close(MessageProducer producer) {
		if( producer == null )
			return;
		try {
			producer.close();
		} catch (JMSException e) {
			logger.debug("close()", e);
		}
	}
}
