package tw.com.jaltetix.online;

/**
 * <code>{@link IChannel}</code><br>
 * 通道變動聆聽 interface
 * 該物件可能會使用到 spring property auto-construct 自動啟動所需物件
 * 建議在 init-method 之後 啟動所需物件(init時間不能連接其他服務) 
 *
 */
public interface IChannelListener {
	/**
	 * 當 {@link IChannel} 建立連線時呼叫此方法
	 * @param channel
	 */
	void channelConnected(Channel channel);
	/**
	 * 當 {@link IChannel} 連線中斷時呼叫此方法
	 * @param channel
	 */
	void channelDisconnected(Channel channel);
}
// ---end of IChannelListener
