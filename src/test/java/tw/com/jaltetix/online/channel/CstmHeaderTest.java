/*
 * Tests CstmHeader generation, CstmHeaderElement parsing and a BCD Header overflow. testGenHeader
 * combines an 8-character custom element with a 2-byte BCD length header. It checks which parts
 * the encoded length counts under the three with-byte-length flags.
 */
package tw.com.jaltetix.online.channel;

import junit.framework.TestCase;

import tw.com.jaltetix.util.ISOUtil;

public class CstmHeaderTest extends TestCase {

	public CstmHeaderTest(String arg0) {
		super(arg0);
	}

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testGenHeader() {
		
		CstmHeader cstmHeaderEmpty = new CstmHeader();
		// An unconfigured CstmHeader returns null for a zero body length, and an empty array for
		// body length 5.
		byte[] byteEmpty = cstmHeaderEmpty.genHeader(0, null);
		assertNull(byteEmpty);
		byteEmpty = cstmHeaderEmpty.genHeader(0, new byte[]{});
		assertNull(byteEmpty);
		byteEmpty = cstmHeaderEmpty.genHeader(5, new byte[]{});
		assertEquals(0, byteEmpty.length);
		
		// The field widths 3, 2 and 3 sum to 8 characters.
		CstmHeaderElement cstmHeaderElement = new CstmHeaderElement("3 2 3", "A4M01000");
		assertEquals("A4M01000", cstmHeaderElement.toStr());
		assertEquals(8, cstmHeaderElement.sumLens());
		
		Header lenHeader = new Header();
		lenHeader.setHeaderLength(2);
		lenHeader.setEncoding(Header.ENCODING_BCD);
		
		CstmHeader cstmHeader = new CstmHeader();
		cstmHeader.setCstmHeaderElement(cstmHeaderElement);
		cstmHeader.setLenHeader(lenHeader);
		
		// The total header is the 8-byte element plus the 2-byte length header.
		cstmHeader.setHeaderLength(10); // cstm(8) + len(2)
		cstmHeader.setWithHeaderByteLength(true);
		cstmHeader.setWithCstmHeaderElementByteLength(true);
		cstmHeader.setWithLenHeaderByteLength(false);
		
		byte[] orgHeader = null;
		byte[] ret = cstmHeader.genHeader(14, orgHeader);
		
		// The generated bytes start with the length header, followed by the element text.
		String cstm = new String(ret, lenHeader.getHeaderLength(), cstmHeader.getHeaderLength() - lenHeader.getHeaderLength());
		assertEquals(cstm, "A4M01000");
		
		byte[] lenHead = new byte[2];
		lenHead[0] = ret[0];
		lenHead[1] = ret[1];
		// Hex of BCD bytes reads as the decimal value, so "0022" parses as 22.
		assertEquals(22, Integer.parseInt(ISOUtil.hexString(lenHead)));
		System.out.println(ISOUtil.hexString(lenHead)); //body length(14) + cstm header(8)
		
		/*
		 * add body length + lenHeader len
		 */
		cstmHeader.setWithLenHeaderByteLength(true);
		// Also counting the 2-byte length header raises the value by 2.
		ret = cstmHeader.genHeader(14, orgHeader);
		lenHead[0] = ret[0];
		lenHead[1] = ret[1];
		assertEquals(24, Integer.parseInt(ISOUtil.hexString(lenHead)));
		System.out.println(ISOUtil.hexString(lenHead)); //body length(14) + lenHeader len(2) + cstm header(8)
		
		// Turning off withHeaderByteLength drops both the element and the length header from the
		// count, even though their own flags stay on, leaving the bare body length.
		cstmHeader.setWithHeaderByteLength(false);
		ret = cstmHeader.genHeader(14, orgHeader);
		lenHead[0] = ret[0];
		lenHead[1] = ret[1];
		assertEquals(14, Integer.parseInt(ISOUtil.hexString(lenHead)));
		System.out.println(ISOUtil.hexString(lenHead)); //body length(14)
		
		
	}

	public void testParseAfterSetLens() {
		CstmHeaderElement element = new CstmHeaderElement();
		// Lens 3, 2 and 3 split "A4M01000" into "A4M", "01" and "000", so index 1 is "01". New
		// lens then reparse the same text.
		element.setLens(new int[] { 3, 2, 3 });
		element.parse("A4M01000");
		assertEquals("01", element.getStr(1));
		element.setLens(new int[] { 4, 4 });
		element.parse("A4M01000");
		assertEquals("A4M01000", element.toStr());
	}

	public void testGenHeaderLengthTooLong() {
		Header lenHeader = new Header();
		lenHeader.setHeaderLength(1);
		lenHeader.setEncoding(Header.ENCODING_BCD);
		// genHeader wraps the padding failure in an IllegalArgumentException.
		try {
			lenHeader.genHeader(100, null);
			fail("a length of 3 digits fits no 1-byte BCD header");
		} catch (IllegalArgumentException e) {
		}
	}
}
