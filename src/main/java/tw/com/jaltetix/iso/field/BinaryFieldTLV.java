package tw.com.jaltetix.iso.field;

import org.jpos.iso.ISOBinaryField;

/**
 * 內容為 binary TLV 格式的欄位, 由 IFB_LLLBINARY_TLV 與 IFB_LLLHBINARY_TLV 建立
 *
 */
public class BinaryFieldTLV extends ISOBinaryField {

	public BinaryFieldTLV(int fieldNumber) {
		super(fieldNumber);
	}
}
