/* Stand-in for org.jpos.iso.ISOComponent: our own small replacement, written from this project's callers. */
package org.jpos.iso;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A part of an ISO 8583 message: a field (leaf) or a message (composite).
 */
public abstract class ISOComponent {

	/** Composites add a child here; a leaf has none. */
	public void set(ISOComponent c) throws ISOException {
		throw new ISOException("can't add to a leaf");
	}

	/** The children keyed by Integer field number; a leaf has none. */
	public Map getChildren() {
		return new HashMap();
	}

	/** The composite itself, or null for a leaf. */
	public ISOComponent getComposite() {
		return null;
	}

	public abstract Object getKey() throws ISOException;

	public abstract void setFieldNumber(int fieldNumber);

	public abstract Object getValue() throws ISOException;

	public abstract void setValue(Object obj) throws ISOException;

	public abstract byte[] getBytes() throws ISOException;

	public abstract byte[] pack() throws ISOException;

	public abstract int unpack(byte[] b) throws ISOException;

	public abstract void unpack(InputStream in) throws IOException, ISOException;

	public abstract void dump(PrintStream p, String indent);
}
