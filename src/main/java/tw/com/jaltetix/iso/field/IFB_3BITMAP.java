package tw.com.jaltetix.iso.field;

import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;

import org.jpos.iso.ISOBitMapPackager;
import org.jpos.iso.ISOComponent;
import org.jpos.iso.ISOException;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 最多可達三段(192 bits)的bitmap: bit 65有設定時為192 bits,
 * 否則bit 1有設定時為128 bits, 其餘為64 bits
 * 
 *
 */
/**
 * 使用ISOUtil3Bitmap的byte2BitSet()與bitSet2byte() method來做byte
 * 與BitSet的轉換
 */
public class IFB_3BITMAP extends ISOBitMapPackager {

	public IFB_3BITMAP() {
		super();
	}

	public IFB_3BITMAP(int len, String description) {
		super(len, description);
	}

	/* (non-Javadoc)
	 * @see org.jpos.iso.ISOFieldPackager#pack(org.jpos.iso.ISOComponent)
	 */
	@Override
	public byte[] pack(ISOComponent c) throws ISOException {
		// Packing goes entirely to ISOUtil3Bitmap; the component value must be a BitSet, or the
		// cast throws.
		return ISOUtil3Bitmap.bitSet2byte((BitSet) c.getValue());
	}

	/* (non-Javadoc)
	 * @see org.jpos.iso.ISOFieldPackager#unpack(org.jpos.iso.ISOComponent, byte[], int)
	 */
	@Override
	public int unpack(ISOComponent c, byte[] b, int offset)
			throws ISOException {
		BitSet bmap = ISOUtil3Bitmap.byte2BitSet(b, offset, getLength() > 8);
		c.setValue(bmap);
		int len;
		// The bytes consumed follow the extension bits: bit 65 gives 192 bits (24 bytes), bit 1
		// gives 128 (16), otherwise 64 (8).
		if (bmap.get(65))
			len = 192;
		else
			len = bmap.get(1) ? 128 : 64;
		return len >> 3;
	}

	/* (non-Javadoc)
	 * @see org.jpos.iso.ISOFieldPackager#unpack(org.jpos.iso.ISOComponent, java.io.InputStream)
	 */
	@Override
	public void unpack(ISOComponent c, InputStream in) throws IOException,
			ISOException {
		// Stream unpacking always fails, so only byte-array unpacking works with this packager.
		throw new ISOException("not support this method");
	}

	/* (non-Javadoc)
	 * @see org.jpos.iso.ISOFieldPackager#getMaxPackedLength()
	 */
	public int getMaxPackedLength() {
		// The length is taken as bits here: 192 gives 24 bytes.
		return getLength() >> 3;
	}

}
