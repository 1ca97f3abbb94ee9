/* Stand-in for org.jpos.iso.IFE_NUMERIC: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Fixed length EBCDIC digits, zero-padded on the left.
 */
public class IFE_NUMERIC extends LVPackager {
	public IFE_NUMERIC() {
		this(0, null);
	}

	public IFE_NUMERIC(int len, String description) {
		super(len, description, ' ', 0, 'e', false);
	}
}
