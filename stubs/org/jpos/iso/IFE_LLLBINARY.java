/* Stand-in for org.jpos.iso.IFE_LLLBINARY: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Three EBCDIC length digits, then bytes.
 */
public class IFE_LLLBINARY extends LVPackager {
	public IFE_LLLBINARY() {
		this(0, null);
	}

	public IFE_LLLBINARY(int len, String description) {
		super(len, description, 'E', 3, 'b', false);
	}
}
