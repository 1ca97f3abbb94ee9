/* Stand-in for org.jpos.iso.IFA_LLLLLCHAR: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Five ASCII length digits, then ASCII text.
 */
public class IFA_LLLLLCHAR extends LVPackager {
	public IFA_LLLLLCHAR() {
		this(0, null);
	}

	public IFA_LLLLLCHAR(int len, String description) {
		super(len, description, 'A', 5, 'A', false);
	}
}
