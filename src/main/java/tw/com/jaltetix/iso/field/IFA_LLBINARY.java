package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 最多兩個數字長度+變動長度byte array結構的欄位, 資料為byte array
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFA_LLBINARY extends org.jpos.iso.IFA_LLBINARY {

	/**
	 * Adds no behaviour; the ASCII length prefix and binary data handling come from jPOS.
	 */
	public IFA_LLBINARY() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 */
	public IFA_LLBINARY(int len, String description) {
		super(len, description);
	}

}
