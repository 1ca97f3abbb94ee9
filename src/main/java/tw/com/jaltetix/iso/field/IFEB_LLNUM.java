package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 最多兩個數字長度+變動的長度得數字結構來存放資料的欄位
 * 
 *
 */
/**
 * 不做任何修改.<br>
 */
public class IFEB_LLNUM extends org.jpos.iso.IFEB_LLNUM {

	/**
	 * Adds no behaviour; packing is inherited unchanged from jPOS IFEB_LLNUM.
	 */
	public IFEB_LLNUM() {
		super();
		
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 */
	public IFEB_LLNUM(int len, String description) {
		super(len, description);
	}

}
