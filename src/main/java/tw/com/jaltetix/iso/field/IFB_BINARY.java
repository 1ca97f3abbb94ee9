package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 使用固定長度的byte array來存放資料
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFB_BINARY extends org.jpos.iso.IFB_BINARY {

	/**
	 * Adds no behaviour; fixed-length binary handling comes from the jPOS superclass.
	 */
	public IFB_BINARY() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 */
	public IFB_BINARY(int len, String description) {
		super(len, description);
	}

}
