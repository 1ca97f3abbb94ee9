/*
 * Inherits the three-digit length-prefixed binary packing from jPOS IFB_LLLBINARY and only changes
 * the component it creates, so each unpacked value lands in a BinaryFieldTLV.
 */
package tw.com.jaltetix.iso.field;

import org.jpos.iso.ISOComponent;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 *最多三個數字長度+變動長度byte array結構的欄位, 資料內容為TLV的格式
 *但建構時是使用binary TLV的格式
 */
public class IFB_LLLBINARY_TLV extends org.jpos.iso.IFB_LLLBINARY {
	public IFB_LLLBINARY_TLV() {
    }

    public IFB_LLLBINARY_TLV(int len, String description) {
        super(len, description);
    }

	public ISOComponent createComponent(int fieldNumber) {
		return new BinaryFieldTLV(fieldNumber);
	}

}
