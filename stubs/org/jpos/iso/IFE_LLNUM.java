/* Stand-in for org.jpos.iso.IFE_LLNUM: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Two EBCDIC length digits, then EBCDIC digits.
 */
public class IFE_LLNUM extends LVPackager {
	public IFE_LLNUM() {
		this(0, null);
	}

	public IFE_LLNUM(int len, String description) {
		super(len, description, 'E', 2, 'e', false);
	}
}
