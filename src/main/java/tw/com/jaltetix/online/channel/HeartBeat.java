package tw.com.jaltetix.online.channel;

/**
 * 通道的 heart beat 回應: 收到的 frame 原樣 (header + body) 回送,
 * 通道直接寫回 socket, 不再交給 packager 處理.
 */
public class HeartBeat {

	public HeartBeat() {
	}

	/**
	 * @param header 長度 header, 可為 null
	 * @param body 訊息本體, 可為 null
	 * @return 要寫回的資料, null 表示不是 heart beat
	 */
	public byte[] processHeartBeat(byte[] header, byte[] body) {
		int hlen = header == null ? 0 : header.length;
		int blen = body == null ? 0 : body.length;
		byte[] ret = new byte[hlen + blen];
		if (hlen > 0)
			System.arraycopy(header, 0, ret, 0, hlen);
		if (blen > 0)
			System.arraycopy(body, 0, ret, hlen, blen);
		return ret;
	}
}
