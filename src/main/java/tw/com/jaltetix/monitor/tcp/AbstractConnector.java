package tw.com.jaltetix.monitor.tcp;

import java.io.IOException;

/**
 * 實作Connector抽象介面.
 * 
 * <p><b>處理連線建立中斷相關</b>
 * <li>connect</li>
 * <li>disconnect</li>
 * <li>isDetectSocket</li>
 * <li>setDetectSocket</li>
 * 
 * <p><b>處理TCP/IP訊息</b>
 * <li>send</li>
 * <li>getHeaderLength</li>
 * <li>getBodyLength</li>
 * <li>process</li>
 * 
 * <br><i>[M]抽象方法, [A]自己實作, [O]Overwrite</i>
 */
public abstract class AbstractConnector implements IConnector, ITcpSender, ITcpReceiver {

	private boolean isDetectSocket = false;

	/**
	 * Link已經建立連線.
	 * <p>[O]
	 */
	public void connected(String linkId) {
	}

	/**
	 * 產生給server鑑定用的Header電文.
	 * <p>[M]
	 */
	protected abstract byte[] genHeader(int dataLength);

	/**
	 * 初始化時啟動指定的link.
	 * <p>[A]
	 */
	public void connect() throws IOException {
		ILink[] links = this.getChannels();
		for (int i = 0; i < links.length; i++) {
			ILink link = links[i];
			if (link.getState() == ILink.STATE_STOPPED) {
				link.startChannel();
			}
		}
	}

	/**
	 * 將指定的Link停止.
	 * <p>[A]
	 */
	public void disconnect() {
		ILink[] links = this.getChannels();
		if (links == null || links.length <= 0) {
			return;
		} else {
			for (int i = 0; i < links.length; i++) {
				if (links[i] != null) {
					links[i].stopChannel();
					links[i] = null;
				}
			}
		}
	}

	/**
	 * 送出空電文以確定連線還在.
	 * <p>[A]
	 */
	public boolean detectSocket() {
		if (isDetectSocket()) {
			if (this.send(new byte[0]) != null) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Get Is Detect Socket
	 * <p>[O]
	 */
	public final boolean isDetectSocket() {
		return isDetectSocket;
	}

	/**
	 * Set Is Detect Socket
	 * <p>[O]
	 */
	public final void setDetectSocket(boolean isDetectSocket) {
		this.isDetectSocket = isDetectSocket;
	}

}
