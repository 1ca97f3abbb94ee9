package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 最多四個數字長度+變動長度的字串結構的欄位
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFA_LLLLCHAR extends org.jpos.iso.IFA_LLLLCHAR {

	/**
	 * Adds no behaviour; the four-digit prefix limits data to 9999 characters at most.
	 */
	public IFA_LLLLCHAR() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 */
	public IFA_LLLLCHAR(int len, String description) {
		super(len, description);
	}

}
