/*
 * Keeps the length-prefixed binary packing of IFB_LLLHBINARY and overrides only component
 * creation, so a packager using it gets a BinaryFieldTLV for this field.
 */
package tw.com.jaltetix.iso.field;

import org.jpos.iso.ISOComponent;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 *最多三個數字長度+變動的長度得byte array結構來存放資料的欄位
 *但建構時是使用binary TLV的格式
 */
public class IFB_LLLHBINARY_TLV extends IFB_LLLHBINARY {
	public IFB_LLLHBINARY_TLV() {
    }

	public IFB_LLLHBINARY_TLV(int len, String description) {
        super(len, description);
    }
	public ISOComponent createComponent(int fieldNumber) {
		return new BinaryFieldTLV(fieldNumber);
	}

}
