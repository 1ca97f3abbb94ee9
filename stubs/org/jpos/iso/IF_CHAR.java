/* Stand-in for org.jpos.iso.IF_CHAR: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Fixed length ASCII text, blank-padded on the right.
 */
public class IF_CHAR extends LVPackager {
	public IF_CHAR() {
		this(0, null);
	}

	public IF_CHAR(int len, String description) {
		super(len, description, ' ', 0, 'A', false);
	}
}
