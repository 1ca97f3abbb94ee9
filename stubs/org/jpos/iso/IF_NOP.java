/* Stand-in for org.jpos.iso.IF_NOP: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * A field that takes no bytes: packs nothing and unpacks nothing.
 */
public class IF_NOP extends ISOFieldPackager {
	public IF_NOP() {
	}

	public int getMaxPackedLength() {
		return 0;
	}

	public byte[] pack(ISOComponent c) {
		return new byte[0];
	}

	public int unpack(ISOComponent c, byte[] b, int offset) {
		return 0;
	}
}
