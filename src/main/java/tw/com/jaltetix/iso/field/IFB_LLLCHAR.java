package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 最多三個數字長度+變動長度的字串作為儲存格式
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFB_LLLCHAR extends org.jpos.iso.IFB_LLLCHAR {

	/**
	 * Adds no behaviour; the three-digit length prefix and text come from jPOS.
	 */
	public IFB_LLLCHAR() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 */
	public IFB_LLLCHAR(int len, String description) {
		super(len, description);
	}

}
