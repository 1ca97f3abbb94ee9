package tw.com.jaltetix.online;

/**
 * <code>{@link Context}</code><br>
 * 封包 filter 該 interface 會針對不同的需求來篩選封包<br>
 * <pre>
 * 變動交易類型
 * 變動密碼
 * </pre>
 * 請參考 filter 設定 spring 設定檔
 *
 */
public interface IFilter {
	/**
	 * 訊息處理入口
	 * @param c 
	 * @return context messag
	 */
	Context process(Context c);
}
