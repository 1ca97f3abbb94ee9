package tw.com.jaltetix.online;

/**
 * <code>{@link Channel}</code><br>
 * 系統通道 service 可連接多個 IChannel
 *
 */
public interface IChannel {
	/**
	 *  送出封包到該 IChannel
	 * @param c context
	 * @return true or false
	 */
	boolean send(Context c);
	/**
	 * 收到訊息 try to invoke listener
	 * @param c
	 */
	void receive(Context c);
	/**
	 *  是否能傳送訊息
	 * @return true or false  
	 */
	boolean isChannelReady();
	
	/**
	 * isChannelReady tells callers whether send can be used on this channel.
	 */
	void startChannel();
	void stopChannel();
	/**
	 *  通道辨識 id
	 * @return 通道 id
	 */
	String getId();
}
