/*
 * Packs a context with JMSPackager into XML and unpacks it again. The rows handed to the packager
 * decide which fields are written, whether each is text or binary, and which name each gets.
 * Fields with no row are dropped, and destination properties travel as "add" fields that come back
 * as source properties.
 */
package tw.com.jaltetix.online.packager;

import java.util.Hashtable;

import junit.framework.TestCase;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.ISOMsg;

public class JMSPackagerTest extends TestCase {

	/**
	 * Text fields go out hex-encoded, the binary one as it is, the destination properties as "add"
	 * fields; unpack gives the message back and the properties as source properties.
	 */
	public void testPackUnpack() throws Exception {
		TableRow[] rows = { new TableRow("MTI", 0, 0, 0), new TableRow("PAN", 2, 0, 0),
				new TableRow("STAN", 11, 0, 0), new TableRow("PIN", 52, TableRow.TYPE_BINARY, 0) };
		Hashtable intMap = new Hashtable();
		Hashtable tagMap = new Hashtable();
		// Each row is entered twice: under its field number for packing and under its name for
		// unpacking.
		for (int i = 0; i < rows.length; i++) {
			intMap.put(new Integer(rows[i].getId()), rows[i]);
			tagMap.put(rows[i].getName(), rows[i]);
		}
		JMSPackager pkger = new JMSPackager();
		pkger.setIntMap(intMap);
		pkger.setTagMap(tagMap);

		Context ctx = new Context();
		ISOMsg m = ctx.getIsoMsg();
		m.setMTI("0200");
		m.set(2, "4111111111111111");
		m.set(11, "000001");
		m.set(52, new byte[] { 0x01, 0x02, (byte) 0xAB });
		// Field 41 has no row, so it must not survive the round trip.
		m.set(41, "not mapped");
		ctx.getDestMsgProperties().put("MSG_SRC", "ACQ");
		String xml = pkger.pack(ctx);
		// STAN is "000001" written as the hex of each character's byte, "30" for '0' and "31" for
		// '1'; indexOf > 0 because the XML begins with other text.
		assertTrue(xml, xml.indexOf("<field name=\"STAN\" value=\"303030303031\" />") > 0);
		assertTrue(xml, xml.indexOf("<field name=\"PIN\" value=\"0102AB\" type=\"binary\" />") > 0);
		assertTrue(xml, xml.indexOf("<field type=\"add\" name=\"MSG_SRC\" value=\"ACQ\" />") > 0);

		Context back = pkger.unpack(new Context(), xml);
		m = back.getIsoMsg();
		assertEquals("0200", m.getMTI());
		assertEquals("4111111111111111", m.getString(2));
		assertEquals("000001", m.getString(11));
		// The binary PIN is read back as its hex string.
		assertEquals("0102AB", m.getString(52));
		assertFalse(m.hasField(41));
		assertEquals("ACQ", back.getSrcMsgProperties().get("MSG_SRC"));
	}
}
