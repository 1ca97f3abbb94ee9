/*
 * Checked exception that carries only a message, for errors while processing a transaction.
 */
package tw.com.jaltetix.online;

/**
 * 交易處理錯誤 (如訊息格式錯誤)
 *
 */
public class TxException extends Exception {
	private static final long serialVersionUID = 1L;

	public TxException(String message) {
		super(message);
	}
}
