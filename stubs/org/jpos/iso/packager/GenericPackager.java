/* Stand-in for org.jpos.iso.packager.GenericPackager: our own small replacement, written from this project's callers. */
package org.jpos.iso.packager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jpos.iso.ISOBitMap;
import org.jpos.iso.ISOBitMapPackager;
import org.jpos.iso.ISOComponent;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOFieldPackager;
import org.jpos.iso.ISOPackager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Packs a message field by field with the field packagers that a definition file names:
 * {@code <isopackager><isofield id="2" length="19" name="PAN" class="..." [pad="true"]/>...}.
 * Field 0 is the MTI; a bitmap packager as field 1 makes the message carry a bitmap.
 */
public class GenericPackager implements ISOPackager {
	/** The field packagers by field number; null where a field is not defined. */
	protected ISOFieldPackager[] fld = new ISOFieldPackager[0];
	protected org.jpos.util.Logger logger;

	public GenericPackager() throws ISOException {
	}

	public GenericPackager(String filename) throws ISOException {
		try (InputStream in = new FileInputStream(filename)) {
			readFile(in);
		} catch (IOException e) {
			throw new ISOException(e);
		}
	}

	public GenericPackager(InputStream input) throws ISOException {
		readFile(input);
	}

	private void readFile(InputStream in) throws ISOException {
		try {
			NodeList l = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("isofield");
			int max = 0;
			for (int i = 0; i < l.getLength(); i++)
				max = Math.max(max, Integer.parseInt(((Element) l.item(i)).getAttribute("id")));
			fld = new ISOFieldPackager[max + 1];
			for (int i = 0; i < l.getLength(); i++) {
				Element e = (Element) l.item(i);
				ISOFieldPackager f = (ISOFieldPackager) Class.forName(e.getAttribute("class"))
						.getDeclaredConstructor().newInstance();
				f.setLength(Integer.parseInt(e.getAttribute("length")));
				f.setDescription(e.getAttribute("name"));
				f.setPad(Boolean.parseBoolean(e.getAttribute("pad")));
				fld[Integer.parseInt(e.getAttribute("id"))] = f;
			}
		} catch (Exception e) {
			throw new ISOException(e);
		}
	}

	/** True when field 1 is a bitmap. */
	protected boolean emitBitMap() {
		return fld.length > 1 && fld[1] instanceof ISOBitMapPackager;
	}

	protected ISOFieldPackager getBitMapfieldPackager() {
		return fld[1];
	}

	/** The first data field: 2 after a bitmap, else 1. */
	protected int getFirstField() {
		return emitBitMap() ? 2 : 1;
	}

	/** The MTI, the bitmap (field -1 of m), then each field present, in field order. */
	public byte[] pack(ISOComponent m) throws ISOException {
		Map fields = m.getChildren();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ISOComponent c = (ISOComponent) fields.get(Integer.valueOf(0));
		if (c != null && fld.length > 0 && fld[0] != null)
			out.writeBytes(fld[0].pack(c));
		if (emitBitMap())
			out.writeBytes(getBitMapfieldPackager().pack((ISOComponent) fields.get(Integer.valueOf(-1))));
		int max = 0;
		for (Iterator it = fields.keySet().iterator(); it.hasNext();)
			max = Math.max(max, ((Integer) it.next()).intValue());
		for (int i = getFirstField(); i <= max; i++) {
			c = (ISOComponent) fields.get(Integer.valueOf(i));
			if (c == null)
				continue;
			if (i >= fld.length || fld[i] == null)
				throw new ISOException("no packager for field " + i);
			out.writeBytes(fld[i].pack(c));
		}
		return out.toByteArray();
	}

	/** Reads the MTI, the bitmap and the fields it marks (without a bitmap: while bytes last). */
	public int unpack(ISOComponent m, byte[] b) throws ISOException {
		int off = 0;
		if (fld.length > 0 && fld[0] != null && !(fld[0] instanceof ISOBitMapPackager)) {
			ISOComponent c = fld[0].createComponent(0);
			off += fld[0].unpack(c, b, off);
			m.set(c);
		}
		BitSet bmap = null;
		if (emitBitMap()) {
			ISOBitMap bitmap = new ISOBitMap(-1);
			off += getBitMapfieldPackager().unpack(bitmap, b, off);
			bmap = (BitSet) bitmap.getValue();
			m.set(bitmap);
		}
		for (int i = getFirstField(); i < fld.length && (bmap != null || off < b.length); i++) {
			if (fld[i] != null && (bmap == null || bmap.get(i))) {
				ISOComponent c = fld[i].createComponent(i);
				off += fld[i].unpack(c, b, off);
				m.set(c);
			}
		}
		return off;
	}
}
