/* Stand-in for org.jpos.iso.IFA_NUMERIC: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Fixed length ASCII digits, zero-padded on the left.
 */
public class IFA_NUMERIC extends LVPackager {
	public IFA_NUMERIC() {
		this(0, null);
	}

	public IFA_NUMERIC(int len, String description) {
		super(len, description, ' ', 0, 'N', false);
	}
}
