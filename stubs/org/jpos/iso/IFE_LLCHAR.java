/* Stand-in for org.jpos.iso.IFE_LLCHAR: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Two EBCDIC length digits, then EBCDIC text.
 */
public class IFE_LLCHAR extends LVPackager {
	public IFE_LLCHAR() {
		this(0, null);
	}

	public IFE_LLCHAR(int len, String description) {
		super(len, description, 'E', 2, 'E', false);
	}
}
