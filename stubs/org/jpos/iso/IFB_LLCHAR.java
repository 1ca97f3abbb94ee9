/* Stand-in for org.jpos.iso.IFB_LLCHAR: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * A BCD length (two digits, one byte), then ASCII text.
 */
public class IFB_LLCHAR extends LVPackager {
	public IFB_LLCHAR() {
		this(0, null);
	}

	public IFB_LLCHAR(int len, String description) {
		super(len, description, 'B', 2, 'A', false);
	}
}
