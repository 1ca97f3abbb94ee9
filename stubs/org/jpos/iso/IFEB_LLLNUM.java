/* Stand-in for org.jpos.iso.IFEB_LLLNUM: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Three EBCDIC length digits (the digit count), then BCD digits.
 */
public class IFEB_LLLNUM extends LVPackager {
	public IFEB_LLLNUM() {
		this(0, null);
	}

	public IFEB_LLLNUM(int len, String description) {
		super(len, description, 'E', 3, 'B', false);
	}
}
