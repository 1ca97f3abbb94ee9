/* Stand-in for org.jpos.iso.IFA_LLLBINARY: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Three ASCII length digits, then bytes.
 */
public class IFA_LLLBINARY extends LVPackager {
	public IFA_LLLBINARY() {
		this(0, null);
	}

	public IFA_LLLBINARY(int len, String description) {
		super(len, description, 'A', 3, 'b', false);
	}
}
