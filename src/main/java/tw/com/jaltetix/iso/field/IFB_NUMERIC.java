package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 固定長度的數字結構來存放資料的欄位
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFB_NUMERIC extends org.jpos.iso.IFB_NUMERIC {

	/**
	 * Adds no behaviour; fixed-length BCD packing and zeropad come from jPOS.
	 */
	public IFB_NUMERIC() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 * @param zeropad 是否向左補齊
	 */
	public IFB_NUMERIC(int len, String description, boolean zeropad) {
		super(len, description, zeropad);
	}

}
