package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自訂型態</h2>
 * 不做任何修改.
 * 
 *
 */
public class IFB_BITMAP extends org.jpos.iso.IFB_BITMAP {

	/**
	 * Adds no behaviour; the bitmap handling is inherited unchanged from jPOS.
	 */
	public IFB_BITMAP() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 */
	public IFB_BITMAP(int len, String description) {
		super(len, description);
	}

}
