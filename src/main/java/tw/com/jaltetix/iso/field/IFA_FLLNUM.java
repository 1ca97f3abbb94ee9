package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 一定長的數字
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFA_FLLNUM extends org.jpos.iso.IFA_FLLNUM {

	/**
	 * Adds no behaviour; all packing logic comes from the jPOS class of the same name.
	 */
	public IFA_FLLNUM() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 */
	public IFA_FLLNUM(int len, String description) {
		super(len, description);
	}

}
