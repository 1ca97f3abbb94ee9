/* Stand-in for org.jpos.iso.packager.XMLPackager: our own small replacement, written from this project's callers. */
package org.jpos.iso.packager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jpos.iso.ISOBinaryField;
import org.jpos.iso.ISOComponent;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOField;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.ISOPackager;
import org.jpos.iso.ISOUtil;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A message as XML text: {@code <isomsg><field id="0" value="0800"/>...</isomsg>}; bytes as hex
 * with type="binary"; an inner message as {@code <isomsg id="n">}.
 */
public class XMLPackager implements ISOPackager {
	public static final String FIELD_TAG = "field";
	public static final String ID_ATTR = "id";
	public static final String VALUE_ATTR = "value";

	public XMLPackager() throws ISOException {
	}

	public byte[] pack(ISOComponent m) throws ISOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		m.dump(new PrintStream(out), "");
		return out.toByteArray();
	}

	public int unpack(ISOComponent m, byte[] b) throws ISOException {
		try {
			fill(m, DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(b)).getDocumentElement());
		} catch (ISOException e) {
			throw e;
		} catch (Exception e) {
			throw new ISOException(e);
		}
		return b.length;
	}

	private void fill(ISOComponent m, Element isomsg) throws ISOException {
		for (Node n = isomsg.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			int id = Integer.parseInt(e.getAttribute(ID_ATTR));
			// This stub sets only field and isomsg children and has no handling for a header
			// element, which the jPOS XMLPackager reads into the message header.
			if (FIELD_TAG.equals(e.getTagName())) {
				String v = e.getAttribute(VALUE_ATTR);
				m.set("binary".equals(e.getAttribute("type")) ? new ISOBinaryField(id, ISOUtil.hex2byte(v)) : new ISOField(id, v));
			} else if ("isomsg".equals(e.getTagName())) {
				ISOMsg inner = new ISOMsg(id);
				fill(inner, e);
				m.set(inner);
			}
		}
	}
}
