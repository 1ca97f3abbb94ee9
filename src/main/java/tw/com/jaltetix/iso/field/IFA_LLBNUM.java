package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 最多兩個數字長度+變動長度的數字結構的欄位, 且長度可以為奇數.
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFA_LLBNUM extends org.jpos.iso.IFA_LLBNUM {
	
	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 * @param left 是否向左靠
	 */
	public IFA_LLBNUM(int len, String description, boolean left) {
		// Adds no behaviour; len, description and the left flag go unchanged to the jPOS
		// superclass.
		super(len, description, left);
	}

	public IFA_LLBNUM() {
		super();
	}

}
