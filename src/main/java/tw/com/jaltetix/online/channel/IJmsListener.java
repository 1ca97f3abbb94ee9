package tw.com.jaltetix.online.channel;

public interface IJmsListener {

	
	/**
	 * 處理金資平台接受到的電文.
	 * @param xml 電文
	 */
	void jmsIncoming(String xml);

	/**
	 * 處理金資平台系統事件
	 * 
	 * @param strTopicName
	 * @param properties
	 * @param xml
	 */
	void jmsIncoming(String strTopicName, String properties, String xml);

	/**
	 * JMSChannel's runner calls this overload when it holds an event, otherwise the String one.
	 */
	void jmsIncoming(SystemEvent se);
}
