/*
 * Packs a binary field as a two-byte BCD length of up to four decimal digits followed by the raw
 * bytes. Unpacking turns that back into the value of an ISOBinaryField made by createComponent.
 */
package tw.com.jaltetix.iso.field;

import org.jpos.iso.ISOBinaryField;
import org.jpos.iso.ISOComponent;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOFieldPackager;
import org.jpos.iso.ISOUtil;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 最多四個數字長度(2 byte BCD)+ 變動長度的byte array作為儲存資料的結構
 * 
 *
 */
public class IFB_LLLLBINARY extends ISOFieldPackager {

	public IFB_LLLLBINARY() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 */
	public IFB_LLLLBINARY(int len, String description) {
		super(len, description);
	}

	public byte[] pack(ISOComponent c) throws ISOException {
		byte[] rawData = (byte[]) c.getValue();
		int len = rawData.length;
		// The value is refused when it is longer than the configured field length or than four
		// decimal digits can hold.
		if ((len > getLength()) || (len > 9999))
			throw new ISOException("invalid len " + len + " packing IFB_LLLLBINARY field " + c.getKey());
		// A 300-byte value gives "0300", which packs to the two bytes 0x03 0x00.
		byte[] l = ISOUtil.str2bcd(ISOUtil.zeropad(Integer.toString(len), 4), true);
		return ISOUtil.concat(l, 0, 2, rawData, 0, len);
	}

	public int unpack(ISOComponent c, byte[] b, int offset) throws ISOException {
		int len = Integer.parseInt(ISOUtil.bcd2str(b, offset, 4, true));
		// A length beyond the field size, or beyond the bytes left after the two-byte prefix, is
		// rejected before anything is copied.
		if ((len > getLength()) || (len > b.length - offset - 2))
			throw new ISOException("invalid len " + len + " unpacking IFB_LLLLBINARY field " + c.getKey());
		byte[] value = new byte[len];
		System.arraycopy(b, offset + 2, value, 0, len);
		c.setValue(value);
		// The count consumed is the data plus the two prefix bytes.
		return len + 2;
	}

	public ISOComponent createComponent(int fieldNumber) {
		return new ISOBinaryField(fieldNumber);
	}

	public int getMaxPackedLength() {
		return getLength() + 2;
	}
}
