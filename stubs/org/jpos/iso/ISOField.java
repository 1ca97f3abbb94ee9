/* Stand-in for org.jpos.iso.ISOField: our own small replacement, written from this project's callers. */
package org.jpos.iso;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * A leaf field: a field number and its value (a String here; bytes and bit sets in the subclasses).
 */
public class ISOField extends ISOComponent implements Cloneable {
	protected int fieldNumber;
	protected Object value;

	public ISOField(int n, String v) {
		fieldNumber = n;
		value = v;
	}

	ISOField(int n, Object v) {
		fieldNumber = n;
		value = v;
	}

	public Object getKey() {
		return Integer.valueOf(fieldNumber);
	}

	public void setFieldNumber(int fieldNumber) {
		this.fieldNumber = fieldNumber;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object obj) throws ISOException {
		value = obj;
	}

	public byte[] getBytes() {
		return value instanceof byte[] ? (byte[]) value : String.valueOf(value).getBytes();
	}

	public byte[] pack() throws ISOException {
		throw new ISOException("a field is packed by its field packager");
	}

	public int unpack(byte[] b) throws ISOException {
		throw new ISOException("a field is unpacked by its field packager");
	}

	public void unpack(InputStream in) throws IOException, ISOException {
		throw new ISOException("a field is unpacked by its field packager");
	}

	/** Writes {@code <field id="n" value="v"/>}; bytes as hex with type="binary". */
	public void dump(PrintStream p, String indent) {
		boolean bin = value instanceof byte[];
		p.println(indent + "<field id=\"" + fieldNumber + "\" value=\""
				+ escape(bin ? ISOUtil.hexString((byte[]) value) : String.valueOf(value))
				+ (bin ? "\" type=\"binary\"/>" : "\"/>"));
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
