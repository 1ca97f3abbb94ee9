package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 最多兩個數字長度+變動的長度得字串結構來存放資料的欄位
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFE_LLCHAR extends org.jpos.iso.IFE_LLCHAR{

	/**
	 * Adds no behaviour; the two-digit prefix and EBCDIC text come from jPOS.
	 */
	public IFE_LLCHAR() {
		super();
	}

	/**
	 * 
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 * 
	 */
	public IFE_LLCHAR(int len, String description) {
		super(len, description);
		
	}

}
