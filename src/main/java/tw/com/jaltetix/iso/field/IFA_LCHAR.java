package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 變動長度的字串
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFA_LCHAR extends org.jpos.iso.IFA_LCHAR {

	/**
	 * Adds no behaviour; packing and unpacking are inherited unchanged from the jPOS IFA_LCHAR.
	 */
	public IFA_LCHAR() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 */
	public IFA_LCHAR(int len, String description) {
		super(len, description);
	}

}
