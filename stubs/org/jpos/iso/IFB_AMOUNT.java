/* Stand-in for org.jpos.iso.IFB_AMOUNT: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Fixed length amount: a sign character (C or D), then BCD digits.
 */
public class IFB_AMOUNT extends LVPackager {
	public IFB_AMOUNT() {
		this(0, null, false);
	}

	public IFB_AMOUNT(int len, String description, boolean pad) {
		super(len, description, ' ', 0, 'S', false);
		this.pad = pad;
	}
}
