/* Stand-in for org.jpos.iso.ISOFieldPackager: our own small replacement, written from this project's callers. */
package org.jpos.iso;

import java.io.IOException;
import java.io.InputStream;

/**
 * Packs one field of a message to bytes and back. The length is the field's maximum (digits,
 * characters or bytes, as the subclass counts it).
 */
public abstract class ISOFieldPackager {
	private int len;
	private String description;
	protected boolean pad;

	public ISOFieldPackager() {
	}

	public ISOFieldPackager(int len, String description) {
		this.len = len;
		this.description = description;
	}

	public int getLength() {
		return len;
	}

	public void setLength(int len) {
		this.len = len;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPad(boolean pad) {
		this.pad = pad;
	}

	/** The component that unpack fills for field fieldNumber. */
	public ISOComponent createComponent(int fieldNumber) {
		return new ISOField(fieldNumber, (String) null);
	}

	public abstract int getMaxPackedLength();

	public abstract byte[] pack(ISOComponent c) throws ISOException;

	/** Sets c from the bytes of b at offset; returns the bytes used. */
	public abstract int unpack(ISOComponent c, byte[] b, int offset) throws ISOException;

	/** Reads the field from in (which must support mark/reset) and leaves in just after it. */
	public void unpack(ISOComponent c, InputStream in) throws IOException, ISOException {
		in.mark(Integer.MAX_VALUE);
		byte[] b = in.readAllBytes();
		in.reset();
		in.skip(unpack(c, b, 0));
	}

	protected byte[] readBytes(InputStream in, int l) throws IOException {
		byte[] b = in.readNBytes(l);
		if (b.length < l)
			throw new IOException("end of stream: " + b.length + " of " + l + " bytes");
		return b;
	}
}
