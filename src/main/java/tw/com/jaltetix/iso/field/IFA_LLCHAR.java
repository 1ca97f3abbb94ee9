package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 最多兩個數字長度+變動長度字串結構的欄位, 資料為文字
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFA_LLCHAR extends org.jpos.iso.IFA_LLCHAR {

	/**
	 * Adds no behaviour; the two-digit prefix limits data to 99 characters at most.
	 */
	public IFA_LLCHAR() {
		super();
	}

	/**
	 * @param len  欄位長度
	 * @param description 欄位的說明
	 */
	public IFA_LLCHAR(int len, String description) {
		super(len, description);
	}

}
