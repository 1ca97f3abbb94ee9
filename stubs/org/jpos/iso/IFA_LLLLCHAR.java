/* Stand-in for org.jpos.iso.IFA_LLLLCHAR: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Four ASCII length digits, then ASCII text.
 */
public class IFA_LLLLCHAR extends LVPackager {
	public IFA_LLLLCHAR() {
		this(0, null);
	}

	public IFA_LLLLCHAR(int len, String description) {
		super(len, description, 'A', 4, 'A', false);
	}
}
