/* Stand-in for org.jpos.iso.IFEB_LLNUM: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Two EBCDIC length digits (the digit count), then BCD digits.
 */
public class IFEB_LLNUM extends LVPackager {
	public IFEB_LLNUM() {
		this(0, null);
	}

	public IFEB_LLNUM(int len, String description) {
		super(len, description, 'E', 2, 'B', false);
	}
}
