/* Stand-in for org.jpos.iso.IFE_CHAR: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Fixed length EBCDIC text, blank-padded on the right.
 */
public class IFE_CHAR extends LVPackager {
	public IFE_CHAR() {
		this(0, null);
	}

	public IFE_CHAR(int len, String description) {
		super(len, description, ' ', 0, 'E', false);
	}
}
