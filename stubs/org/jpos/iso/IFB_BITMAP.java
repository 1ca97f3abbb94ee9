/* Stand-in for org.jpos.iso.IFB_BITMAP: our own small replacement, written from this project's callers. */
package org.jpos.iso;

import java.util.BitSet;

/**
 * A binary bitmap of 8 bytes (fields 1-64), or, when its length allows 16, 16 bytes with bit 1 set
 * when a field above 64 is present. The length is the most bytes it may take.
 */
public class IFB_BITMAP extends ISOBitMapPackager {
	public IFB_BITMAP() {
	}

	public IFB_BITMAP(int len, String description) {
		super(len, description);
	}

	public int getMaxPackedLength() {
		return getLength();
	}

	public byte[] pack(ISOComponent c) throws ISOException {
		BitSet bmap = (BitSet) ((BitSet) c.getValue()).clone();
		int n = bmap.length() > 65 ? 16 : 8;
		if (n > getLength())
			throw new ISOException("bitmap of " + getLength() + " bytes can't hold field " + (bmap.length() - 1));
		if (getLength() > 8)
			bmap.set(1, n > 8);
		byte[] b = new byte[n];
		for (int i = 1; i <= n * 8; i++)
			if (bmap.get(i))
				b[(i - 1) / 8] |= 0x80 >> (i - 1) % 8;
		return b;
	}

	public int unpack(ISOComponent c, byte[] b, int offset) throws ISOException {
		int n = getLength() > 8 && offset < b.length && (b[offset] & 0x80) != 0 ? 16 : 8;
		if (offset + n > b.length)
			throw new ISOException("bitmap needs " + n + " bytes at " + offset);
		// bit i is field i, so the set needs room for bit n * 8
		BitSet bmap = new BitSet(n * 8 + 1);
		for (int i = 1; i <= n * 8; i++)
			if ((b[offset + (i - 1) / 8] & 0x80 >> (i - 1) % 8) != 0)
				bmap.set(i);
		c.setValue(bmap);
		return n;
	}
}
