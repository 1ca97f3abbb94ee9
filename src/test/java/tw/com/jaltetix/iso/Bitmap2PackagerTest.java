/*
 * Round-trips ISO 8583 messages through Bitmap2Packager. Each test builds a message, packs it,
 * unpacks the bytes into a new ISOMsg with the same packager, and compares the result. The first
 * test takes its packager from the pool factory and covers fields past 128 and special value
 * types. The second builds a packager whose field table is changed so that field 65 carries the
 * third bitmap.
 */
package tw.com.jaltetix.iso;

import java.io.FileInputStream;
import java.util.BitSet;

import junit.framework.TestCase;

import org.jpos.iso.ISOBitMap;

import tw.com.jaltetix.iso.field.IFB_BITMAP;
import tw.com.jaltetix.online.ISOMsg;
import tw.com.jaltetix.util.ISOUtil;

public class Bitmap2PackagerTest extends TestCase {

	/**
	 * The path is relative to the working directory the tests run from.
	 */
	private static final String CONFIG = "config/default/isoconfig.xml";

	public Bitmap2PackagerTest(String name) {
		super(name);
	}

	private static ISOMsg unpack(Bitmap2Packager p, byte[] raw) throws Exception {
		ISOMsg m = new ISOMsg();
		m.setPackager(p);
		m.unpack(raw);
		return m;
	}

	/**
	 * A field above 128 (third bitmap) and the special codecs: packed, unpacked and packed again
	 * give the same bytes.
	 */
	public void testThirdBitmapAndCodecs() throws Exception {
		Bitmap2PackagerPoolableObjectFactory fact = new Bitmap2PackagerPoolableObjectFactory(
				new FileInputStream(CONFIG));
		// The first packager is thrown away, so the packager under test is the second one built
		// from an already-used stream.
		fact.makeObject();
		// the second packager of a pool, from the same stream
		Bitmap2Packager p = (Bitmap2Packager) fact.makeObject();
		ISOMsg m = new ISOMsg();
		m.setMTI("0200");
		m.set(2, "5129980000013100");
		m.set(35, "5129980000013100=05121011654181245678");
		m.set(48, "R0103ABC".getBytes());
		m.set(55, ISOUtil.hex2byte("9F02060000000001009F3602001C"));
		m.set(60, "123456");
		m.set(62, "0103XYZ".getBytes());
		BitSet bits = new BitSet();
		bits.set(1);
		bits.set(24);
		// Field 63 holds a bitmap object as its value, with bits 1 and 24 set.
		m.set(new ISOBitMap(63, bits));
		m.set(130, "F130");
		// These byte fields are longer than 255 bytes, so their lengths cannot fit in a single
		// byte.
		m.set(131, new byte[300]);
		m.set(132, new byte[1234]);
		m.setPackager(p);
		byte[] raw = m.pack();
		ISOMsg m2 = unpack(p, raw);
		// Comparing hex strings makes a failure show exactly which bytes differ.
		assertEquals(ISOUtil.hexString(raw), ISOUtil.hexString(m2.pack()));
		assertEquals("F130", m2.getString(130));
		assertEquals(bits, m2.getValue(63));
		assertEquals("R0103ABC", new String((byte[]) m2.getValue(48)));
	}

	/** Field 65 as the bitmap of fields 129-192. */
	public void testField65Bitmap() throws Exception {
		// The instance initializer runs after the superclass constructor has loaded the config, so
		// these entries replace the loaded field definitions.
		Bitmap2Packager p = new Bitmap2Packager(CONFIG) {
			{
				fld[1] = new IFB_BITMAP(16, "BIT MAP");
				// 8 bytes give 64 bits, one for each of fields 129 to 192.
				fld[65] = new IFB_BITMAP(8, "THIRD BIT MAP");
			}
		};
		ISOMsg m = new ISOMsg();
		m.setMTI("0200");
		m.set(2, "5129980000013100");
		BitSet bits = new BitSet();
		bits.set(2);
		m.set(new ISOBitMap(65, bits));
		m.set(130, "F130");
		m.setPackager(p);
		ISOMsg m2 = unpack(p, m.pack());
		assertEquals("5129980000013100", m2.getString(2));
		assertEquals("F130", m2.getString(130));
	}
}
