/*
 * Checks TpduHeader against three sample 7-byte headers whose first two bytes hold a BCD length.
 * The configurations differ by whether the length counts the header's 7 bytes or the length
 * header's own 2 bytes. Each test builds a fresh TpduHeader, sets its header length and flag, then
 * configures the nested length header from getLenHeader(). It then compares getBodyLength or
 * genHeader results with expected values.
 */
package tw.com.jaltetix.online.channel;

import junit.framework.TestCase;

import tw.com.jaltetix.util.ISOUtil;

public class TpduHeaderTest extends TestCase {

	/**
	 * JUnit 3 passes the test method name here, and TestCase uses it to choose which test method
	 * runs.
	 */
	public TpduHeaderTest(String arg0) {
		super(arg0);

	}

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * The expected lengths are the first two header bytes read as decimal digits, e.g. 0x02 0x34
	 * gives 234.
	 */
	public final void testGetBodyLength() {
		byte[][] header = new byte[][] {
				new byte[] { 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, },
				new byte[] { 0x01, 0x23, 0x00, 0x01, 0x01, 0x02, 0x02, },
				new byte[] { 0x02, 0x34, 0x00, 0x03, 0x03, 0x04, 0x04, },
		};
		int[] len = new int[] { 100, 123, 234 };
		TpduHeader tpduHeader;

		// header 不含 tpdu 長度
		tpduHeader = new TpduHeader();
		tpduHeader.setHeaderLength(7);
		tpduHeader.setWithHeaderByteLength(false);
		tpduHeader.getLenHeader().setHeaderLength(2);
		tpduHeader.getLenHeader().setWithHeaderByteLength(false);
		tpduHeader.getLenHeader().setEncoding(Header.ENCODING_BCD);
		for (int i = 0; i < header.length; i++) {
			// Neither setting counts header bytes here, so the decoded digits are the body length
			// unchanged.
			assertTrue(len[i] == tpduHeader.getBodyLength(header[i]));
		}

		// 含 tpdu 長度
		tpduHeader = new TpduHeader();
		tpduHeader.setHeaderLength(7);
		tpduHeader.setWithHeaderByteLength(true);
		tpduHeader.getLenHeader().setHeaderLength(2);
		tpduHeader.getLenHeader().setWithHeaderByteLength(true);
		tpduHeader.getLenHeader().setEncoding(Header.ENCODING_BCD);
		for (int i = 0; i < header.length; i++) {
			// With both flags true, the expected value is the decoded length minus 7, e.g. 0x01
			// 0x23 gives 123 - 7 = 116.
			assertTrue((len[i] - tpduHeader.getHeaderLength()) == tpduHeader
					.getBodyLength(header[i]));
		}

	}

	/**
	 * genHeader writes the length into the first two bytes and exchanges the byte pairs at index
	 * 3-4 and 5-6, as the expected arrays show.
	 */
	public final void testGenHeader() {
		byte[][] header = new byte[][] {
				new byte[] { 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, },
				new byte[] { 0x01, 0x23, 0x00, 0x01, 0x01, 0x02, 0x02, },
				new byte[] { 0x02, 0x34, 0x00, 0x03, 0x03, 0x04, 0x04, }, };
		// The first row is unchanged because its pairs at index 3-4 and 5-6 are all zero.
		byte[][] headerSwap = new byte[][] {
				new byte[] { 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, },
				new byte[] { 0x01, 0x23, 0x00, 0x02, 0x02, 0x01, 0x01, },
				new byte[] { 0x02, 0x34, 0x00, 0x04, 0x04, 0x03, 0x03, }, };
		int[] len = new int[] { 100, 123, 234 };
		TpduHeader tpduHeader;

		// header 不含 tpdu 長度
		tpduHeader = new TpduHeader();
		tpduHeader.setHeaderLength(7);
		tpduHeader.setWithHeaderByteLength(false);
		tpduHeader.getLenHeader().setHeaderLength(2);
		tpduHeader.getLenHeader().setWithHeaderByteLength(false);
		tpduHeader.getLenHeader().setEncoding(Header.ENCODING_BCD);
		for (int i = 0; i < header.length; i++) {
			byte[] btmp = tpduHeader.genHeader(len[i], header[i]);
			String stmp = ISOUtil.hexString(btmp);
			// Arrays are compared through their hex strings because == and equals on byte[]
			// compare identity, not content.
			assertTrue(ISOUtil.hexString(headerSwap[i]).equals(stmp));
		}

		// header 不含 tpdu 長度
		tpduHeader = new TpduHeader();
		tpduHeader.setHeaderLength(7);
		tpduHeader.setWithHeaderByteLength(false);
		tpduHeader.getLenHeader().setHeaderLength(2);
		tpduHeader.getLenHeader().setWithHeaderByteLength(true);
		tpduHeader.getLenHeader().setEncoding(Header.ENCODING_BCD);
		for (int i = 0; i < header.length; i++) {
			// The length header here counts its own 2 bytes, so 123 - 2 = 121 is passed, and the
			// expected 0x01 0x23 shows the 2 added back.
			byte[] btmp = tpduHeader.genHeader(len[i] - 2, header[i]);
			String stmp = ISOUtil.hexString(btmp);
			assertTrue(ISOUtil.hexString(headerSwap[i]).equals(stmp));
		}

		// 含 tpdu 長度
		tpduHeader = new TpduHeader();
		tpduHeader.setHeaderLength(7);
		tpduHeader.setWithHeaderByteLength(true);
		tpduHeader.getLenHeader().setHeaderLength(2);
		tpduHeader.getLenHeader().setWithHeaderByteLength(false);
		tpduHeader.getLenHeader().setEncoding(Header.ENCODING_BCD);
		for (int i = 0; i < header.length; i++) {
			// Here the 7 header bytes are counted, so 123 - 7 = 116 is passed, and the expected
			// 0x01 0x23 shows the 7 added back.
			byte[] btmp = tpduHeader.genHeader(len[i] - 7, header[i]);
			String stmp = ISOUtil.hexString(btmp);
			assertTrue(ISOUtil.hexString(headerSwap[i]).equals(stmp));
		}
	}

}
