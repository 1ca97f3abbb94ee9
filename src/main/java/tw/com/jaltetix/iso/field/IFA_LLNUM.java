package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 最多兩個數字長度+變動長度的數字結構的欄位
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFA_LLNUM extends org.jpos.iso.IFA_LLNUM {

	/**
	 * Adds no behaviour; the two-digit prefix limits data to 99 digits.
	 */
	public IFA_LLNUM() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 */
	public IFA_LLNUM(int len, String description) {
		super(len, description);
	}

}
