/* Stand-in for org.jpos.iso.IFB_LLHCHAR: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * A binary length byte, then ASCII text.
 */
public class IFB_LLHCHAR extends LVPackager {
	public IFB_LLHCHAR() {
		this(0, null);
	}

	public IFB_LLHCHAR(int len, String description) {
		super(len, description, 'H', 1, 'A', false);
	}
}
