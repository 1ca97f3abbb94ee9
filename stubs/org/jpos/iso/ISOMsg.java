/* Stand-in for org.jpos.iso.ISOMsg: our own small replacement, written from this project's callers. */
package org.jpos.iso;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * An ISO 8583 message: its fields keyed by Integer number (0 the MTI, -1 the bitmap).
 */
public class ISOMsg extends ISOComponent implements Cloneable {
	protected Map fields = new HashMap();
	protected int maxField = -1;
	protected boolean dirty = true;
	protected int fieldNumber = -1;
	private ISOPackager packager;

	public ISOMsg() {
	}

	/** An inner message, carried as field fieldNumber of its parent. */
	public ISOMsg(int fieldNumber) {
		this.fieldNumber = fieldNumber;
	}

	public Object getKey() {
		return Integer.valueOf(fieldNumber);
	}

	public void setFieldNumber(int fieldNumber) {
		this.fieldNumber = fieldNumber;
	}

	public ISOComponent getComposite() {
		return this;
	}

	public Map getChildren() {
		return fields;
	}

	/** The highest field number present; stored in maxField. */
	public int getMaxField() {
		maxField = 0;
		for (Iterator it = fields.keySet().iterator(); it.hasNext();)
			maxField = Math.max(maxField, ((Integer) it.next()).intValue());
		return maxField;
	}

	public boolean hasField(int fldno) {
		return fields.get(Integer.valueOf(fldno)) != null;
	}

	public boolean hasFields(int[] fldnos) {
		for (int i = 0; i < fldnos.length; i++)
			if (!hasField(fldnos[i]))
				return false;
		return true;
	}

	public void set(ISOComponent c) throws ISOException {
		fields.put(c.getKey(), c);
		dirty = true;
	}

	/** A null value unsets the field. */
	public void set(int fldno, String value) throws ISOException {
		if (value == null)
			unset(fldno);
		else
			set(new ISOField(fldno, value));
	}

	public void set(int fldno, byte[] value) throws ISOException {
		if (value == null)
			unset(fldno);
		else
			set(new ISOBinaryField(fldno, value));
	}

	public void unset(int fldno) {
		fields.remove(Integer.valueOf(fldno));
		dirty = true;
	}

	public void unset(int[] fldnos) {
		for (int i = 0; i < fldnos.length; i++)
			unset(fldnos[i]);
	}

	public ISOComponent getComponent(int fldno) {
		return (ISOComponent) fields.get(Integer.valueOf(fldno));
	}

	/** The value of field fldno (the BitSet for -1), or null when absent. */
	public Object getValue(int fldno) throws ISOException {
		ISOComponent c = getComponent(fldno);
		return c == null ? null : c.getValue();
	}

	/** The value of a String field, or null. */
	public String getString(int fldno) {
		ISOComponent c = getComponent(fldno);
		try {
			return c != null && c.getValue() instanceof String ? (String) c.getValue() : null;
		} catch (ISOException e) {
			return null;
		}
	}

	public void setMTI(String mti) throws ISOException {
		set(0, mti);
	}

	public String getMTI() throws ISOException {
		String mti = getString(0);
		if (mti == null || mti.length() != 4)
			throw new ISOException("no valid MTI: " + mti);
		return mti;
	}

	/** Third MTI digit even: a request (0100, 0200, 0800). */
	public boolean isRequest() throws ISOException {
		return (getMTI().charAt(2) - '0') % 2 == 0;
	}

	public boolean isResponse() throws ISOException {
		return !isRequest();
	}

	/** Fourth MTI digit odd: a repeat (0201). */
	public boolean isRetransmission() throws ISOException {
		return (getMTI().charAt(3) - '0') % 2 == 1;
	}

	/** 0100 becomes 0110, a repeat 0201 becomes 0210. */
	public void setResponseMTI() throws ISOException {
		String mti = getMTI();
		if (!isRequest())
			throw new ISOException("not a request: " + mti);
		setMTI(mti.substring(0, 2) + (char) (mti.charAt(2) + 1) + "0");
	}

	public void setPackager(ISOPackager p) {
		packager = p;
	}

	/** Puts the bitmap of the fields 1 and up as field -1. */
	public void recalcBitMap() {
		BitSet bmap = new BitSet(getMaxField() + 1);
		for (Iterator it = fields.keySet().iterator(); it.hasNext();) {
			int i = ((Integer) it.next()).intValue();
			if (i > 0)
				bmap.set(i);
		}
		fields.put(Integer.valueOf(-1), new ISOBitMap(-1, bmap));
		dirty = false;
	}

	public byte[] pack() throws ISOException {
		if (packager == null)
			throw new ISOException("no packager set");
		recalcBitMap();
		return packager.pack(this);
	}

	public int unpack(byte[] b) throws ISOException {
		if (packager == null)
			throw new ISOException("no packager set");
		return packager.unpack(this, b);
	}

	public void unpack(InputStream in) throws IOException, ISOException {
		unpack(in.readAllBytes());
	}

	public Object getValue() {
		return this;
	}

	public void setValue(Object obj) throws ISOException {
		throw new ISOException("a message has fields, not a value");
	}

	public byte[] getBytes() throws ISOException {
		return pack();
	}

	/** A copy with its own field map (inner messages copied too); the fields' values are shared. */
	public Object clone() {
		try {
			ISOMsg m = (ISOMsg) super.clone();
			m.fields = new HashMap();
			for (Iterator it = fields.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				Object c = e.getValue();
				m.fields.put(e.getKey(), c instanceof ISOMsg ? ((ISOMsg) c).clone() : c);
			}
			return m;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A copy holding only the given fields. */
	public Object clone(int[] fldnos) {
		ISOMsg m = (ISOMsg) clone();
		Map all = m.fields;
		m.fields = new HashMap();
		for (int i = 0; i < fldnos.length; i++)
			if (all.containsKey(Integer.valueOf(fldnos[i])))
				m.fields.put(Integer.valueOf(fldnos[i]), all.get(Integer.valueOf(fldnos[i])));
		m.dirty = true;
		return m;
	}

	/** Writes the message as {@code <isomsg>} with one line per field, in field order. */
	public void dump(PrintStream p, String indent) {
		p.println(indent + (fieldNumber < 0 ? "<isomsg>" : "<isomsg id=\"" + fieldNumber + "\">"));
		for (Iterator it = new TreeMap(fields).values().iterator(); it.hasNext();)
			((ISOComponent) it.next()).dump(p, indent + "  ");
		p.println(indent + "</isomsg>");
	}
}
