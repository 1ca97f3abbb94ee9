/* Stand-in for org.jpos.iso.IFE_LLLCHAR: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Three EBCDIC length digits, then EBCDIC text.
 */
public class IFE_LLLCHAR extends LVPackager {
	public IFE_LLLCHAR() {
		this(0, null);
	}

	public IFE_LLLCHAR(int len, String description) {
		super(len, description, 'E', 3, 'E', false);
	}
}
