/* Stand-in for org.jpos.iso.IFB_LLLBINARY: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * A BCD length (three digits, two bytes), then bytes.
 */
public class IFB_LLLBINARY extends LVPackager {
	public IFB_LLLBINARY() {
		this(0, null);
	}

	public IFB_LLLBINARY(int len, String description) {
		super(len, description, 'B', 3, 'b', false);
	}
}
