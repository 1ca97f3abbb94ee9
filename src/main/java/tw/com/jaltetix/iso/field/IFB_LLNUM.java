package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 最多兩個數字長度+變動的長度得數字結構來存放資料的欄位
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFB_LLNUM extends org.jpos.iso.IFB_LLNUM {

	/**
	 * Adds no behaviour; zeropad goes unchanged to jPOS IFB_LLNUM.
	 */
	public IFB_LLNUM() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 * @param zeropad 是否向左補齊
	 */
	public IFB_LLNUM(int len, String description, boolean zeropad) {
		super(len, description, zeropad);
	}

}
