/* Stand-in for org.jpos.iso.ISOUtil: our own small replacement, written from this project's callers. */
package org.jpos.iso;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Byte, hex, BCD and EBCDIC conversions for the field packagers.
 */
public class ISOUtil {
	/** EBCDIC code page 1047: maps the 256 byte values one to one onto the 256 Latin-1 ones. */
	private static final Charset EBCDIC = Charset.forName("IBM1047");

	/** Upper-case hex of b; null for null. */
	public static String hexString(byte[] b) {
		if (b == null)
			return null;
		StringBuilder s = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++)
			s.append(Character.forDigit(b[i] >> 4 & 0xF, 16)).append(Character.forDigit(b[i] & 0xF, 16));
		return s.toString().toUpperCase();
	}

	/** "0A1B" gives {0x0A, 0x1B}. */
	public static byte[] hex2byte(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		return b;
	}

	/** s left-padded with zeros to len; longer than len is an error. */
	public static String zeropad(String s, int len) throws ISOException {
		if (s.length() > len)
			throw new ISOException("invalid len " + s.length() + " > " + len + ": " + s);
		return "0".repeat(len - s.length()) + s;
	}

	/** Two digits a byte; an odd count gets a zero nibble first (padLeft) or last. */
	public static byte[] str2bcd(String s, boolean padLeft) {
		int n = s.length(), start = (n % 2 == 1 && padLeft) ? 1 : 0;
		byte[] b = new byte[(n + 1) / 2];
		for (int i = 0; i < n; i++) {
			int j = i + start;
			b[j / 2] |= Character.digit(s.charAt(i), 16) << (j % 2 == 0 ? 4 : 0);
		}
		return b;
	}

	/** digits BCD digits from b at off; an odd count skips the first nibble (padLeft) or the last. */
	public static String bcd2str(byte[] b, int off, int digits, boolean padLeft) {
		int start = (digits % 2 == 1 && padLeft) ? 1 : 0;
		StringBuilder s = new StringBuilder(digits);
		for (int j = start; j < digits + start; j++)
			s.append(Character.forDigit(b[off + j / 2] >> (j % 2 == 0 ? 4 : 0) & 0xF, 16));
		return s.toString().toUpperCase();
	}

	public static byte[] ebcdicToAsciiBytes(byte[] e) {
		return ebcdicToAsciiBytes(e, 0, e.length);
	}

	public static byte[] ebcdicToAsciiBytes(byte[] e, int offset, int len) {
		return ebcdicToAscii(e, offset, len).getBytes(StandardCharsets.ISO_8859_1);
	}

	public static String ebcdicToAscii(byte[] e) {
		return ebcdicToAscii(e, 0, e.length);
	}

	public static String ebcdicToAscii(byte[] e, int offset, int len) {
		return new String(e, offset, len, EBCDIC);
	}

	public static byte[] asciiToEbcdic(byte[] a) {
		return asciiToEbcdic(new String(a, StandardCharsets.ISO_8859_1));
	}

	public static byte[] asciiToEbcdic(String s) {
		return s.getBytes(EBCDIC);
	}

	/** len1 bytes of b1 from off1 followed by len2 bytes of b2 from off2. */
	public static byte[] concat(byte[] b1, int off1, int len1, byte[] b2, int off2, int len2) {
		byte[] b = new byte[len1 + len2];
		System.arraycopy(b1, off1, b, 0, len1);
		System.arraycopy(b2, off2, b, len1, len2);
		return b;
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static int parseInt(String s) {
		return Integer.parseInt(s.trim());
	}
}
