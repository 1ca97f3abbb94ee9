package tw.com.jaltetix.online;

import junit.framework.TestCase;

public class ISOMsgTest extends TestCase {

	/**
	 * With sensitive.data.protected set (config/system.properties), toString keeps only the first 6
	 * and the last 4 digits of the card number; the field itself is unchanged.
	 */
	public void testToStringMasksPan() {
		ISOMsg m = new ISOMsg();
		m.setMTI("0100");
		m.set(2, "4111111111111111");
		String s = m.toString();
		assertTrue(s, s.indexOf("Field 002 : <411111xxxxxx1111>") >= 0);
		assertEquals("4111111111111111", m.getString(2));
	}

	/**
	 * A field the message does not hold has no inner message.
	 */
	public void testInnerMsgOfAbsentField() {
		assertNull(new ISOMsg().getInnerMsg(127));
	}
}
