/* Stand-in for org.jpos.iso.IFB_NUMERIC: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Fixed length BCD digits, zero-padded on the left.
 */
public class IFB_NUMERIC extends LVPackager {
	public IFB_NUMERIC() {
		this(0, null, false);
	}

	public IFB_NUMERIC(int len, String description, boolean pad) {
		super(len, description, ' ', 0, 'B', false);
		this.pad = pad;
	}
}
