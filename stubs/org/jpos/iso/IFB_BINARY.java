/* Stand-in for org.jpos.iso.IFB_BINARY: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Fixed length bytes.
 */
public class IFB_BINARY extends LVPackager {
	public IFB_BINARY() {
		this(0, null);
	}

	public IFB_BINARY(int len, String description) {
		super(len, description, ' ', 0, 'b', false);
	}
}
