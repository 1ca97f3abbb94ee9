package tw.com.jaltetix.online.channel;

import java.util.Date;

import javax.jms.Message;

import tw.com.jaltetix.online.Context;

/**
 * JMS 電文 callback 物件
 */
public interface IMessageListener {
	/**
	 * 
	 * @param message
	 * @param timeJobInit     JobRunner實體在ApplicationServer建立的開始時間
	 * @param timeJobExec     JobRunner開始執行的時間
	 * @return
	 */
    public Context onMessage(Message message, Date timeJobInit, Date timeJobExec);
}
