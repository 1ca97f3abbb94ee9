/* Stand-in for org.jpos.iso.IFA_LLBNUM: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Two ASCII length digits (the digit count), then BCD digits.
 */
public class IFA_LLBNUM extends LVPackager {
	public IFA_LLBNUM() {
		this(0, null, false);
	}

	public IFA_LLBNUM(int len, String description, boolean pad) {
		super(len, description, 'A', 2, 'B', false);
		this.pad = pad;
	}
}
