/* Stand-in for org.jpos.iso.IFB_LLHECHAR: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * A binary length byte, then EBCDIC text.
 */
public class IFB_LLHECHAR extends LVPackager {
	public IFB_LLHECHAR() {
		this(0, null);
	}

	public IFB_LLHECHAR(int len, String description) {
		super(len, description, 'H', 1, 'E', false);
	}
}
