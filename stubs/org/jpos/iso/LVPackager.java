/* Stand-in for the org.jpos.iso field packagers IFA_, IFB_, IFE_, IFEB_ and IF_CHAR: our own small replacement, written from this project's callers. */
package org.jpos.iso;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The codec shared by the field packagers of this package: an optional length prefix, then the
 * data, each in the encoding that the class name gives (IFA_ ASCII, IFB_ BCD, IFE_ EBCDIC, H a
 * binary length; L count = digits of the prefix).
 */
abstract class LVPackager extends ISOFieldPackager {
	/** Prefix: 'A' ASCII digits, 'B' BCD digits, 'E' EBCDIC digits, 'H' binary, ' ' none. */
	private final char prefix;
	/** Digits of the prefix ('H': its bytes). */
	private final int digits;
	/** Data: 'A' ASCII text, 'N' ASCII digits, 'B' BCD digits, 'b' bytes, 'E' EBCDIC text, 'e' EBCDIC digits, 'S' a sign then BCD digits. */
	private final char data;
	/** The data always takes the full length; the prefix tells how much of it is the value. */
	private final boolean full;

	LVPackager(int len, String description, char prefix, int digits, char data, boolean full) {
		super(len, description);
		this.prefix = prefix;
		this.digits = digits;
		this.data = data;
		this.full = full;
	}

	public ISOComponent createComponent(int fieldNumber) {
		return data == 'b' ? new ISOBinaryField(fieldNumber) : super.createComponent(fieldNumber);
	}

	private int prefixBytes() {
		return prefix == ' ' ? 0 : prefix == 'H' ? digits : prefix == 'B' ? (digits + 1) / 2 : digits;
	}

	/** Bytes that n digits, characters or bytes of data take. */
	private int dataBytes(int n) {
		return data == 'B' ? (n + 1) / 2 : data == 'S' ? 1 + n / 2 : n;
	}

	public int getMaxPackedLength() {
		return prefixBytes() + dataBytes(getLength());
	}

	public byte[] pack(ISOComponent c) throws ISOException {
		Object v = c.getValue();
		byte[] raw = v instanceof byte[] ? (byte[]) v : null;
		String s = raw == null ? String.valueOf(v) : new String(raw, StandardCharsets.ISO_8859_1);
		if (data == 'b' && raw == null)
			raw = s.getBytes(StandardCharsets.ISO_8859_1);
		int n = data == 'b' ? raw.length : s.length();
		if (n > getLength())
			throw new ISOException("invalid len " + n + " packing field " + c.getKey() + " (max " + getLength() + ")");
		if (prefix == ' ' && n < getLength()) {
			// a fixed field: numbers get leading zeros, text trailing blanks, bytes trailing zeros
			if (data == 'N' || data == 'B' || data == 'e' || data == 'S')
				s = (data == 'S' ? s.substring(0, 1) : "") + ISOUtil.zeropad(s.substring(data == 'S' ? 1 : 0), getLength() - (data == 'S' ? 1 : 0));
			else if (data != 'b')
				s = s + " ".repeat(getLength() - n);
			raw = data == 'b' ? Arrays.copyOf(raw, getLength()) : raw;
			n = getLength();
		}
		byte[] d = encode(s, raw);
		if (full)
			d = Arrays.copyOf(d, dataBytes(getLength()));
		byte[] p = new byte[prefix == 'H' ? digits : 0];
		if (prefix == 'H') {
			for (int i = 0, l = n; i < digits; i++, l >>= 8)
				p[digits - 1 - i] = (byte) l;
		} else if (prefix != ' ') {
			String l = ISOUtil.zeropad(Integer.toString(n), digits);
			p = prefix == 'A' ? l.getBytes(StandardCharsets.ISO_8859_1) : prefix == 'E' ? ISOUtil.asciiToEbcdic(l)
					: ISOUtil.str2bcd(l, true);
		}
		return ISOUtil.concat(p, 0, p.length, d, 0, d.length);
	}

	private byte[] encode(String s, byte[] raw) {
		switch (data) {
		case 'b':
			return raw;
		case 'B':
			return ISOUtil.str2bcd(s, pad);
		case 'S':
			return ISOUtil.concat(s.substring(0, 1).getBytes(StandardCharsets.ISO_8859_1), 0, 1,
					ISOUtil.str2bcd(s.substring(1), pad), 0, s.length() / 2);
		case 'E':
		case 'e':
			return ISOUtil.asciiToEbcdic(s);
		default:
			return s.getBytes(StandardCharsets.ISO_8859_1);
		}
	}

	public int unpack(ISOComponent c, byte[] b, int offset) throws ISOException {
		int n = getLength(), p = prefixBytes();
		if (offset + p > b.length)
			throw new ISOException("no length prefix at " + offset + " unpacking field " + c.getKey());
		if (prefix == 'H')
			for (int i = n = 0; i < digits; i++)
				n = n << 8 | b[offset + i] & 0xFF;
		else if (prefix != ' ')
			n = Integer.parseInt(prefix == 'A' ? new String(b, offset, p, StandardCharsets.ISO_8859_1)
					: prefix == 'E' ? ISOUtil.ebcdicToAscii(b, offset, p) : ISOUtil.bcd2str(b, offset, digits, true));
		int size = dataBytes(full ? getLength() : n);
		if (n > getLength() || offset + p + size > b.length)
			throw new ISOException("invalid len " + n + " unpacking field " + c.getKey() + " at " + offset);
		int at = offset + p;
		switch (data) {
		case 'b':
			c.setValue(Arrays.copyOfRange(b, at, at + n));
			break;
		case 'B':
			c.setValue(ISOUtil.bcd2str(b, at, n, pad));
			break;
		case 'S':
			c.setValue((char) (b[at] & 0xFF) + ISOUtil.bcd2str(b, at + 1, n - 1, pad));
			break;
		case 'E':
		case 'e':
			c.setValue(ISOUtil.ebcdicToAscii(b, at, n));
			break;
		default:
			c.setValue(new String(b, at, n, StandardCharsets.ISO_8859_1));
		}
		return p + size;
	}
}
