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
public class IFB_LLHCHAR extends org.jpos.iso.IFB_LLHCHAR {

	/**
	 * Adds no behaviour; the binary length header and text data come from jPOS.
	 */
	public IFB_LLHCHAR() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 */
	public IFB_LLHCHAR(int len, String description) {
		super(len, description);
	}

}
