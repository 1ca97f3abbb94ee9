/* Stand-in for org.jpos.iso.IFB_LLLHBINARY: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * A binary length of two bytes (big-endian), then bytes.
 */
public class IFB_LLLHBINARY extends LVPackager {
	public IFB_LLLHBINARY() {
		this(0, null);
	}

	public IFB_LLLHBINARY(int len, String description) {
		super(len, description, 'H', 2, 'b', false);
	}
}
