/*
 * Packs a byte-array field behind a three-byte BCD length holding six decimal digits, so data may
 * reach 999999 bytes when getLength() allows it. pack zero-pads the length to six digits and
 * BCD-encodes it into the header; both unpack methods decode those nibbles back into an int and
 * check it against getLength() before storing the data in the ISOBinaryField from createComponent.
 */
package tw.com.jaltetix.iso.field;

import java.io.IOException;
import java.io.InputStream;

import org.jpos.iso.ISOBinaryField;
import org.jpos.iso.ISOComponent;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOFieldPackager;
import org.jpos.iso.ISOUtil;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 最多六個數字長度+ 變動長度的byte array作為儲存資料的結構
 * 
 *
 */
public class IFB_LLLLLLBINARY extends ISOFieldPackager {

	public IFB_LLLLLLBINARY() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 * @param pad 是否向左補
	 */
	public IFB_LLLLLLBINARY(int len, String description, boolean pad) {
		super(len, description);
		this.pad = pad;	
	}

	/* (non-Javadoc)
	 * @see org.jpos.iso.ISOFieldPackager#pack(org.jpos.iso.ISOComponent)
	 */
	@Override
	public byte[] pack(ISOComponent c) throws ISOException {

		byte[] rawData = (byte[]) c.getValue();
		int len = rawData.length;
		if ((len > getLength()) || (len > 999999))
			throw new ISOException("invalid len " + len + " packing IFB_LLLLLLBINARY field " + c.getKey());

		byte[] b  = new byte[rawData.length+3];
		// Example: 1234 data bytes become the string "001234", which str2bcd turns into 0x00 0x12
		// 0x34, the three header bytes copied below.
		String slen = ISOUtil.zeropad(Integer.toString(rawData.length), 6);
		byte[] l = ISOUtil.str2bcd(slen,true);
		b[0] = l[0];
		b[1] = l[1];
		b[2] = l[2];
		System.arraycopy(rawData, 0, b, 3, rawData.length);
		return b;
	}

	/* (non-Javadoc)
	 * @see org.jpos.iso.ISOFieldPackager#unpack(org.jpos.iso.ISOComponent, byte[], int)
	 */
	@Override
	public int unpack(ISOComponent c, byte[] b, int offset)
			throws ISOException {
		//將BCD的資料轉為int
		int len = (((b[offset]>>4)&0x0f)*100000+(b[offset]&0x0f)*10000);
		// Each byte holds two digits, high nibble first; the 0x0f mask also drops the sign bits
		// that shifting a negative byte brings in. Tracing 0x00 0x12 0x34 gives 0 + 0 + 1000 + 200
		// + 30 + 4 = 1234.
		len +=  (((b[offset+1]>>4)&0x0f)*1000+(b[offset+1]&0x0f)*100);
		len +=  (((b[offset+2]>>4)&0x0f)*10+(b[offset+2]&0x0f));
		// The second test keeps the copy inside b, since the data starts three bytes after offset.
		if ((len > getLength()) || (len > b.length - offset - 3))
			throw new ISOException("invalid len " + len + " unpacking IFB_LLLLLLBINARY field " + c.getKey());
        byte[] value = new byte[len];
        System.arraycopy(b, offset+3, value, 0, len);
        c.setValue(value);
        // Bytes consumed, header included.
        return len + 3;
	}

	/* (non-Javadoc)
	 * @see org.jpos.iso.ISOFieldPackager#createComponent(int)
	 */
	public ISOComponent createComponent(int fieldNumber) {
        return new ISOBinaryField(fieldNumber);
    }

	/* (non-Javadoc)
	 * @see org.jpos.iso.ISOFieldPackager#unpack(org.jpos.iso.ISOComponent, java.io.InputStream)
	 */
	@Override
	public void unpack(ISOComponent c, InputStream in) throws IOException,
			ISOException {
		
		byte[] b = readBytes(in, 3);

		//將BCD的資料轉為int
		int len = (((b[0]>>4)&0x0f)*100000+(b[0]&0x0f)*10000);
		len +=  (((b[1]>>4)&0x0f)*1000+(b[1]&0x0f)*100);
		len +=  (((b[2]>>4)&0x0f)*10+(b[2]&0x0f));
		// Only getLength() bounds the length here; the data is read straight from the stream.
		if (len > getLength())
			throw new ISOException("invalid len " + len + " unpacking IFB_LLLLLLBINARY field " + c.getKey());

        c.setValue(readBytes(in, len));

	}
	/* (non-Javadoc)
	 * @see org.jpos.iso.ISOFieldPackager#getMaxPackedLength()
	 */
	public int getMaxPackedLength() {
		// Three header bytes plus the largest data length.
		return getLength() + 3;
	}

}
