/*
 * Packs a byte-array field behind a two-byte big-endian length prefix whose value counts the
 * prefix itself as well as the data. pack writes the prefix and copies the data after it; both
 * unpack methods read the prefix, subtract the two prefix bytes, check the result against
 * getLength(), and store the data in the ISOBinaryField that createComponent supplies.
 */
package tw.com.jaltetix.iso.field;

import java.io.IOException;
import java.io.InputStream;

import org.jpos.iso.ISOBinaryField;
import org.jpos.iso.ISOComponent;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOFieldPackager;

public class IFB_LLLLHBINARY extends ISOFieldPackager {

	public IFB_LLLLHBINARY() {
		super();
	}

	public IFB_LLLLHBINARY(int len, String description) {
		super(len, description);
	}

	/* (non-Javadoc)
	 * @see org.jpos.iso.ISOFieldPackager#pack(org.jpos.iso.ISOComponent)
	 */
	@Override
	public byte[] pack(ISOComponent c) throws ISOException {
		int len = ((byte[])c.getValue()).length;
		if ((len > getLength())||(len > 999))
            throw new ISOException("invalid len "+len + " packing field "+ c.getKey());
		byte[] b = new byte[len+2];
		// Example: 300 data bytes give a stored total of 302, written below as 0x01 0x2E; because
		// the prefix counts itself, unpack must subtract 2 again.
		len = len + 2;
		//以兩個byte (big-endian) 存放含長度欄位本身的總長度
		b[0] = (byte)((len>>8));
		b[1] = (byte)((len&0xFF));
		System.arraycopy(c.getValue(), 0, b, 2, len-2);
		return b;
	}

	/* (non-Javadoc)
	 * @see org.jpos.iso.ISOFieldPackager#unpack(org.jpos.iso.ISOComponent, byte[], int)
	 */
	@Override
	public int unpack(ISOComponent c, byte[] b, int offset)
			throws ISOException {
		// The post-increments move offset past the prefix, so the bounds check and the copy start
		// at the first data byte; a prefix of 0 or 1 makes len negative and is rejected below.
		int len = (((b[offset++]&0xFF)<<8) | ((b[offset++]&0xFF)));
		len = len -2;
		if ((len < 0) || (len > getLength()) || (len > b.length - offset))
			throw new ISOException("invalid len "+len + " unpacking field "+ c.getKey());
		byte[] value = new byte[len];
		System.arraycopy(b, offset, value, 0, len);
		c.setValue(value);
		// Returns the bytes consumed, prefix included, so the caller can move to the next field.
		return len + 2;
	}
	public ISOComponent createComponent(int fieldNumber) {
        return new ISOBinaryField(fieldNumber);
    }
	@Override
	public int getMaxPackedLength() {
		return getLength() + 2;
	}

	@Override
	public void unpack(ISOComponent c, InputStream in) throws IOException,
			ISOException {
		byte[] b = readBytes(in, 2);
		// Same decoding as the array path, but only len against getLength() is checked, because
		// the data comes from readBytes rather than a buffer.
		int len = (((b[0]&0xFF)<<8) | ((b[1]&0xFF)));
		len = len -2;
		if ((len < 0) || (len > getLength()))
			throw new ISOException("invalid len "+len + " unpacking field "+ c.getKey());
		c.setValue(readBytes(in, len));
	}
	

}
