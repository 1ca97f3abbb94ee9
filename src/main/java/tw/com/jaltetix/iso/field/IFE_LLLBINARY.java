package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 最多三個數字長度+ 變動長度的byte array作為儲存資料的結構
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFE_LLLBINARY extends org.jpos.iso.IFE_LLLBINARY {

	/**
	 * Adds no behaviour; the three-digit prefix and binary data come from jPOS.
	 */
	public IFE_LLLBINARY() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 */
	public IFE_LLLBINARY(int len, String description) {
		super(len, description);
	}

}
