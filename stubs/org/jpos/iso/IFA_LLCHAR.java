/* Stand-in for org.jpos.iso.IFA_LLCHAR: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Two ASCII length digits, then ASCII text.
 */
public class IFA_LLCHAR extends LVPackager {
	public IFA_LLCHAR() {
		this(0, null);
	}

	public IFA_LLCHAR(int len, String description) {
		super(len, description, 'A', 2, 'A', false);
	}
}
