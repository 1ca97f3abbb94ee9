/* Stand-in for org.jpos.iso.IFB_LLNUM: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * A BCD length (the digit count, two digits), then BCD digits.
 */
public class IFB_LLNUM extends LVPackager {
	public IFB_LLNUM() {
		this(0, null, false);
	}

	public IFB_LLNUM(int len, String description, boolean pad) {
		super(len, description, 'B', 2, 'B', false);
		this.pad = pad;
	}
}
