/* Stand-in for org.jpos.iso.IFA_LCHAR: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * One ASCII length digit, then ASCII text.
 */
public class IFA_LCHAR extends LVPackager {
	public IFA_LCHAR() {
		this(0, null);
	}

	public IFA_LCHAR(int len, String description) {
		super(len, description, 'A', 1, 'A', false);
	}
}
