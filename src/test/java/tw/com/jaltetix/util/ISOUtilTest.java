/*
 * JUnit checks on ISOUtil. They check that hex strings survive a round trip to a BitSet and back,
 * for 4- and 8-digit inputs, and that isAlphaNumeric accepts letters and digits but rejects single
 * punctuation characters.
 */
package tw.com.jaltetix.util;

import java.util.BitSet;

import junit.framework.TestCase;

public class ISOUtilTest extends TestCase {

	public ISOUtilTest(String name) {
		super(name);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/*
	 * Test method for 'tw.com.jaltetix.util.ISOUtil.str2bitset(String)'
	 */
	public void testStr2bitset() {
		String test[] = { 
				"0000", "5800","1234","FFFF"
		};
		BitSet b;
		String str;
		for (int i = 0, len=test.length; i < len; i++) {
			b = ISOUtil.str2bitset(test[i]);
			System.out.println("bitset:" + b);
			// The width passed matches the input's digit count. assertEquals compares exact
			// strings, so leading zeros and upper-case letters such as "FFFF" must come back
			// unchanged.
			str = ISOUtil.bitset2str(b, 4);
			System.out.println("str:" + str);
			assertEquals(test[i], str);
		}
		test = new String[] { 
				"00000000", "00005800","10200034","FFFFFFFF"
			};
		for (int i = 0, len=test.length; i < len; i++) {
			b = ISOUtil.str2bitset(test[i]);
			System.out.println("bitset:" + b);
			str = ISOUtil.bitset2str(b, 8);
			System.out.println("str:" + str);
			assertEquals(test[i], str);
		}
	}

	
	/**
	 * Mixed-case letters with digits are expected to pass, and each symbol alone is expected to
	 * fail.
	 */
	public void testIsAlphaNumeric() {
		assertTrue(ISOUtil.isAlphaNumeric("11"));
		assertTrue(ISOUtil.isAlphaNumeric("Aa123vf"));
		assertFalse(ISOUtil.isAlphaNumeric("!"));
		assertFalse(ISOUtil.isAlphaNumeric("@"));
		assertFalse(ISOUtil.isAlphaNumeric("#"));
		assertFalse(ISOUtil.isAlphaNumeric("$"));
		assertFalse(ISOUtil.isAlphaNumeric("%"));
		assertFalse(ISOUtil.isAlphaNumeric("^"));
		assertFalse(ISOUtil.isAlphaNumeric("&"));
		assertFalse(ISOUtil.isAlphaNumeric("*"));
	}
}
