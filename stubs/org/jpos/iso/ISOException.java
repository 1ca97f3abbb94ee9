/* Stand-in for org.jpos.iso.ISOException: our own small replacement, written from this project's callers. */
package org.jpos.iso;

/**
 * Error while building, packing or unpacking an ISO 8583 message.
 */
public class ISOException extends Exception {
	private static final long serialVersionUID = 1L;

	public ISOException(String message) {
		super(message);
	}

	public ISOException(Exception cause) {
		super(cause);
	}
}
