package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 最多三個數字長度+變動的長度得byte array結構來存放資料的欄位
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFB_LLLHBINARY extends org.jpos.iso.IFB_LLLHBINARY {
	/**
	 * Adds no behaviour; the binary length header and data are inherited from jPOS.
	 */
	public IFB_LLLHBINARY() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 */
	public IFB_LLLHBINARY(int len, String description) {
		super(len, description);
	}

}
