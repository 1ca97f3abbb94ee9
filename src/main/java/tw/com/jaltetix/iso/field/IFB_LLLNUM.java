package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 最多三個數字長度+變動的長度得數字結構來存放資料的欄位, 且長度可以為奇數.
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFB_LLLNUM extends org.jpos.iso.IFB_LLLNUM {

	/**
	 * Adds no behaviour; zeropad goes unchanged to jPOS IFB_LLLNUM.
	 */
	public IFB_LLLNUM() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 * @param zeropad 是否向左補齊
	 */
	public IFB_LLLNUM(int len, String description, boolean zeropad) {
		super(len, description, zeropad);
	}

}
