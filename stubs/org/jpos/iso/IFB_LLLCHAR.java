/* Stand-in for org.jpos.iso.IFB_LLLCHAR: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * A BCD length (three digits, two bytes), then ASCII text.
 */
public class IFB_LLLCHAR extends LVPackager {
	public IFB_LLLCHAR() {
		this(0, null);
	}

	public IFB_LLLCHAR(int len, String description) {
		super(len, description, 'B', 3, 'A', false);
	}
}
