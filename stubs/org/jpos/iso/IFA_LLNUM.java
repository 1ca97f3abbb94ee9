/* Stand-in for org.jpos.iso.IFA_LLNUM: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Two ASCII length digits, then ASCII digits.
 */
public class IFA_LLNUM extends LVPackager {
	public IFA_LLNUM() {
		this(0, null);
	}

	public IFA_LLNUM(int len, String description) {
		super(len, description, 'A', 2, 'N', false);
	}
}
