package tw.com.jaltetix.iso.field;

import junit.framework.TestCase;

import tw.com.jaltetix.util.ISOUtil;

public class TLVTest extends TestCase {

	public TLVTest(String name) {
		super(name);
	}

	public void testTLV() throws Exception {
		// EMV data: a two-byte tag, then one with a long-form (0x81) length
		BerTLV tlv = BerTLV.createInstance(ISOUtil.hex2byte("9F02060000000001005F2A020901"));
		assertEquals(100, tlv.getNum(0x9F02));
		assertEquals("0901", tlv.getHexStr("5F2A"));
		tlv.add(0x71, new byte[200]);
		BerTLV back = BerTLV.createInstance(tlv.pack());
		assertEquals(ISOUtil.hexString(tlv.pack()), ISOUtil.hexString(back.pack()));
		assertEquals(200, back.getValue(0x71).length);

		TLVField48 f48 = new TLVField48(48, "R0103ABC".getBytes());
		f48.addTLV("02", "XY".getBytes());
		TLVField48 f48back = new TLVField48(48, f48.getBytes());
		assertEquals("R", f48back.getTcc());
		assertEquals("ABC", new String(f48back.getTLV("01")));
		assertEquals("XY", new String(f48back.getTLV("02")));

		IPMTLVField48 ipm = new IPMTLVField48(48, "0001003ABC".getBytes());
		ipm.addTLV("0002", "XY".getBytes());
		assertEquals("XY", new String(new IPMTLVField48(48, ipm.getBytes()).getTLV("0002")));
	}

	/** text stored and read back in a charset set for BerTLV, the first and the next of a tag */
	public void testEncodStr() throws Exception {
		BerTLV tlv = new BerTLV();
		String encod = tlv.getEncod();
		tlv.setEncod("Big5");
		try {
			tlv.addEncodStr(0xDF01, "\u6e2c\u8a66");
			tlv.appendEncodStr(0xDF01, "\u4e2d\u6587");
			assertEquals("\u6e2c\u8a66", tlv.getStr(0xDF01));
			assertEquals("\u4e2d\u6587", tlv.getNextStr());
		} finally {
			tlv.setEncod(encod);
		}
	}

	/** a field 48 made without a value: a tag looked up is absent, and another field merges in */
	public void testField48WithoutValue() throws Exception {
		TLVField48 f48 = new TLVField48(48);
		assertNull(f48.getTLV("01"));
		f48.merge(new TLVField48(48, "R0103ABC".getBytes()));
		assertEquals("ABC", new String(f48.getTLV("01")));
		IPMTLVField48 ipm = new IPMTLVField48(48);
		assertNull(ipm.getTLV("0001"));
		ipm.merge(new IPMTLVField48(48, "0001003ABC".getBytes()));
		assertEquals("ABC", new String(ipm.getTLV("0001")));
	}
}
