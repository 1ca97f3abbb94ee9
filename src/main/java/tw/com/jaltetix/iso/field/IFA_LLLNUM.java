package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 最多三個數字長度+變動長度的數字結構的欄位, 且長度可以為奇數.
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFA_LLLNUM extends org.jpos.iso.IFA_LLLNUM {

	/**
	 * Adds no behaviour; packing, unpacking and length checks are inherited from jPOS IFA_LLLNUM.
	 */
	public IFA_LLLNUM() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 */
	public IFA_LLLNUM(int len, String description) {
		super(len, description);
	}

}
