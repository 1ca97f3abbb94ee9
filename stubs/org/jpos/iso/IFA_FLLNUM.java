/* Stand-in for org.jpos.iso.IFA_FLLNUM: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Two ASCII length digits, then ASCII digits in a data part of the full length.
 */
public class IFA_FLLNUM extends LVPackager {
	public IFA_FLLNUM() {
		this(0, null);
	}

	public IFA_FLLNUM(int len, String description) {
		super(len, description, 'A', 2, 'N', true);
	}
}
