/* Stand-in for org.jpos.iso.IFB_LLBINARY: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * A BCD length (two digits, one byte), then bytes.
 */
public class IFB_LLBINARY extends LVPackager {
	public IFB_LLBINARY() {
		this(0, null);
	}

	public IFB_LLBINARY(int len, String description) {
		super(len, description, 'B', 2, 'b', false);
	}
}
