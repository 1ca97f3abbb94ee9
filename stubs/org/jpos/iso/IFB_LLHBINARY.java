/* Stand-in for org.jpos.iso.IFB_LLHBINARY: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * A binary length byte, then bytes.
 */
public class IFB_LLHBINARY extends LVPackager {
	public IFB_LLHBINARY() {
		this(0, null);
	}

	public IFB_LLHBINARY(int len, String description) {
		super(len, description, 'H', 1, 'b', false);
	}
}
