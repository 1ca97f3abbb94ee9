package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * @see IFB_NUMERIC
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFB_AMOUNT extends org.jpos.iso.IFB_AMOUNT {
	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 * @param zeropad 是否以0補
	 */
	public IFB_AMOUNT(int len, String description, boolean zeropad) {
		// Adds no behaviour; zeropad is handed unchanged to the jPOS superclass.
		super(len, description, zeropad);
	}

	public IFB_AMOUNT() {
		super();
	}

}
