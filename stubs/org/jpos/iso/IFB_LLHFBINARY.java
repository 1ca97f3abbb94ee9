/* Stand-in for org.jpos.iso.IFB_LLHFBINARY: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * A binary length byte, then bytes in a data part of the full length.
 */
public class IFB_LLHFBINARY extends LVPackager {
	public IFB_LLHFBINARY() {
		this(0, null);
	}

	public IFB_LLHFBINARY(int len, String description) {
		super(len, description, 'H', 1, 'b', true);
	}
}
