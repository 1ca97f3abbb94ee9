/* Stand-in for org.jpos.iso.IFA_LLLNUM: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Three ASCII length digits, then ASCII digits.
 */
public class IFA_LLLNUM extends LVPackager {
	public IFA_LLLNUM() {
		this(0, null);
	}

	public IFA_LLLNUM(int len, String description) {
		super(len, description, 'A', 3, 'N', false);
	}
}
