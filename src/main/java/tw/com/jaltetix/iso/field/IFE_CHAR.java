package tw.com.jaltetix.iso.field;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 固定長度的EBCDIC字串
 * 
 *
 */
/**
 * 不做任何修改.
 */
public class IFE_CHAR extends org.jpos.iso.IFE_CHAR {

	/**
	 * Adds no behaviour; fixed-length EBCDIC text handling comes from jPOS.
	 */
	public IFE_CHAR() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 */
	public IFE_CHAR(int len, String description) {
		super(len, description);
	}

}
