package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 最多兩個數字長度+ 變動長度的byte array作為儲存資料的結構
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFB_LLBINARY extends org.jpos.iso.IFB_LLBINARY {

	/**
	 * Adds no behaviour; the length prefix and binary data come from jPOS.
	 */
	public IFB_LLBINARY() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 */
	public IFB_LLBINARY(int len, String description) {
		super(len, description);
	}

}
