/* Stand-in for org.jpos.iso.IFA_LLBINARY: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Two ASCII length digits, then bytes.
 */
public class IFA_LLBINARY extends LVPackager {
	public IFA_LLBINARY() {
		this(0, null);
	}

	public IFA_LLBINARY(int len, String description) {
		super(len, description, 'A', 2, 'b', false);
	}
}
