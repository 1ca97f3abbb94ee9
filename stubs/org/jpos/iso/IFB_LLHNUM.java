/* Stand-in for org.jpos.iso.IFB_LLHNUM: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * A binary length byte (the digit count), then BCD digits.
 */
public class IFB_LLHNUM extends LVPackager {
	public IFB_LLHNUM() {
		this(0, null, false);
	}

	public IFB_LLHNUM(int len, String description, boolean pad) {
		super(len, description, 'H', 1, 'B', false);
		this.pad = pad;
	}
}
