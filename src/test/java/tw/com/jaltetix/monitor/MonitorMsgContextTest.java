/*
 * Checks that MonitorMsgContext.toString produces XML that jPOS's XMLPackager reads back to the
 * same MTI and field 24, and that repacks to identical text.
 */
package tw.com.jaltetix.monitor;

import junit.framework.TestCase;

import org.jpos.iso.ISOMsg;
import org.jpos.iso.packager.XMLPackager;

public class MonitorMsgContextTest extends TestCase {

	public MonitorMsgContextTest(String name) {
		super(name);
	}

	/** The message as XML text and back. */
	public void testXml() throws Exception {
		MonitorMsgContext ctx = new MonitorMsgContext().createInstanceFrom("9800", "000000");
		// The angle brackets must be escaped in the XML for this value to come back unchanged.
		ctx.setChannelId("POS<1>");
		// A binary field is included to cover how binary values are written.
		ctx.getIsoMsg().set(52, new byte[] { 0x05, 0x4D });
		String xml = ctx.toString();
		ISOMsg m = new ISOMsg();
		m.setPackager(new XMLPackager());
		m.unpack(xml.getBytes());
		assertEquals("9800", m.getMTI());
		assertEquals("POS<1>", m.getString(24));
		assertEquals(xml, new String(m.pack()));
	}
}
