package tw.com.jaltetix.iso.field;

import java.io.IOException;
import java.io.InputStream;

import org.jpos.iso.ISOComponent;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOFieldPackager;
import org.jpos.iso.ISOUtil;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 變動長度的BCD format
 * 
 * 
 */
/**
 * Uses 1 binary byte to hold the number of BCD bytes, then stores field in BCD format<br>
 * <code>IFB_LLBHNUM</code> can hold up to 255 numeric digits.
 * 
 */

public class IFB_LLBHNUM extends ISOFieldPackager {

	public IFB_LLBHNUM() {
		super();
	}

	/**
	 * @param len 欄位長度
	 * @param description 欄位的說明
	 * @param pad 是否向左補
	 */
	public IFB_LLBHNUM(int len, String description, boolean pad) {
		super(len, description);
		this.pad = pad;
	}

	/* (non-Javadoc)
	 * @see org.jpos.iso.ISOFieldPackager#pack(org.jpos.iso.ISOComponent)
	 */
	@Override
	public byte[] pack(ISOComponent c) throws ISOException {
		String s = (String) c.getValue();
		int len;
		// Digits are capped at 255 and at getLength(). The header stores the packed byte count,
		// not the digit count: 5 digits pack to 3 bytes, so the header is 0x03.
		if ((len = s.length()) > getLength() || len > 255)
			throw new ISOException("invalid len " + len + " packing LLBHNUM field " + c.getKey());

		byte[] rawData = ISOUtil.str2bcd(s, pad);

		byte[] b = new byte[rawData.length + 1];
		b[0] = (byte) rawData.length;
		System.arraycopy(rawData, 0, b, 1, rawData.length);
		return b;
	}

	/* (non-Javadoc)
	 * @see org.jpos.iso.ISOFieldPackager#unpack(org.jpos.iso.ISOComponent, byte[], int)
	 */
	@Override
	public int unpack(ISOComponent c, byte[] b, int offset)
			throws ISOException {
		// The header counts BCD bytes, so digits = 2 × count and an odd original length comes back
		// with one pad digit. A header of 0x03 reads 6 digits and reports 4 bytes consumed.
		int len = b[offset] & 0xFF;
		len = len * 2;
		c.setValue(ISOUtil.bcd2str(b, offset + 1, len, pad));
		len++;
		return 1 + (len >> 1);
	}

	/* (non-Javadoc)
	 * @see org.jpos.iso.ISOFieldPackager#unpack(org.jpos.iso.ISOComponent, java.io.InputStream)
	 */
	@Override
	public void unpack(ISOComponent c, InputStream in) throws IOException,
			ISOException {
		byte[] lenarray = readBytes(in, 1);
		int len = lenarray[0] & 0xFF;
		len = len * 2;
		c.setValue(ISOUtil.bcd2str(readBytes(in, len + 1 >> 1), 0, len, pad));
	}

	/* (non-Javadoc)
	 * @see org.jpos.iso.ISOFieldPackager#getMaxPackedLength()
	 */
	public int getMaxPackedLength() {
		// The worst case is one header byte plus the digits rounded up to whole bytes: length 19
		// gives 11.
		return (1 + (getLength() + 1 >> 1));
	}

}
