package tw.com.jaltetix.online;

/**
 * {@link Context} 收到 context 的 listener <br>
 * 請使用 spring 設定 property 內容，使用時機 {@link HttpController} ==> {@link IContextListener} <br>
 * <ul>
 * <li>1.該物件由 spring property 注入 {@link Channel}
 * <li>2.該類收到 {@code Context} 並透過後端 DB，取得對應號卡資訊並塞到 {@code Context} 中，最後透過
 * 該類將 {@code Context} 傳送到對應的系統通道 {@link Channel}
 * <li>3.使用到第三方加解密 Primary Account Number (PAN) encryption 使用
 * @see {@link HttpController}
 *
 */
public interface IContextListener {
	/**
	 * onMessage
	 * @param context
	 * @return Context
	 */
    Context onMessage(Context context);
}
