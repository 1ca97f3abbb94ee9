package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 固定長度的數字結構的欄位
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFA_NUMERIC extends org.jpos.iso.IFA_NUMERIC {

	/**
	 * Adds no behaviour; fixed-length numeric padding comes from the jPOS superclass.
	 */
	public IFA_NUMERIC() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 */
	public IFA_NUMERIC(int len, String description) {
		super(len, description);
	}

}
