/* Stand-in for org.jpos.iso.IFA_LLLCHAR: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Three ASCII length digits, then ASCII text.
 */
public class IFA_LLLCHAR extends LVPackager {
	public IFA_LLLCHAR() {
		this(0, null);
	}

	public IFA_LLLCHAR(int len, String description) {
		super(len, description, 'A', 3, 'A', false);
	}
}
