/* Stand-in for org.jpos.iso.ISOBinaryField: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * A leaf field holding bytes.
 */
public class ISOBinaryField extends ISOField {

	public ISOBinaryField(int n) {
		super(n, (Object) null);
	}

	public ISOBinaryField(int n, byte[] v) {
		super(n, (Object) v);
	}
}
