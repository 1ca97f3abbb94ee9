package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 最多三個數字長度+變動的長度得字串結構來存放資料的欄位
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFE_LLLCHAR extends org.jpos.iso.IFE_LLLCHAR {
	
	/**
	 * Adds no behaviour; the three-digit prefix and EBCDIC text come from jPOS.
	 */
	public IFE_LLLCHAR() {
		super();
	}

	/**
	 * 
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 * 
	 */
	public IFE_LLLCHAR(int len, String description) {
		super(len, description);
	}

}
