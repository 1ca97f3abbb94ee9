/* Stand-in for org.jpos.iso.IFB_LLLNUM: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * A BCD length (the digit count, three digits), then BCD digits.
 */
public class IFB_LLLNUM extends LVPackager {
	public IFB_LLLNUM() {
		this(0, null, false);
	}

	public IFB_LLLNUM(int len, String description, boolean pad) {
		super(len, description, 'B', 3, 'B', false);
		this.pad = pad;
	}
}
