/* Stand-in for org.jpos.iso.ISOBitMapPackager: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Packager of a message's bitmap; its component holds a BitSet.
 */
public abstract class ISOBitMapPackager extends ISOFieldPackager {

	public ISOBitMapPackager() {
	}

	public ISOBitMapPackager(int len, String description) {
		super(len, description);
	}

	public ISOComponent createComponent(int fieldNumber) {
		return new ISOBitMap(fieldNumber);
	}
}
