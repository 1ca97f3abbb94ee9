package tw.com.jaltetix.iso.field;

import java.io.UnsupportedEncodingException;

import tw.com.jaltetix.util.ISOUtil;

/**
 * BerTLV 中的一筆 tag, length, value
 *
 */
public class BerTLVMsg {
	private int tag;
	private byte[] value;

	/**
	 * @param tag 如 0x9F02
	 * @param value 長度為 0 時可為 null
	 */
	public BerTLVMsg(int tag, byte[] value) {
		this.tag = tag;
		this.value = value;
	}

	/**
	 * @param tag
	 * @param value 以 charset 編碼成 byte[]
	 * @param charset
	 * @throws UnsupportedEncodingException
	 */
	public BerTLVMsg(int tag, String value, String charset) throws UnsupportedEncodingException {
		this(tag, value.getBytes(charset));
	}

	public int getTag() {
		return tag;
	}

	public byte[] getValue() {
		return value;
	}

	/**
	 * tag (1 至 3 byte), BER length (短式一個 byte, 長式 0x81 或 0x82 加上長度), value
	 * @return
	 */
	public byte[] getTLV() {
		int len = value == null ? 0 : value.length;
		int tagLen = tag > 0xFFFF ? 3 : tag > 0xFF ? 2 : 1;
		int lenLen = len < 0x80 ? 1 : len <= 0xFF ? 2 : 3;
		byte[] b = new byte[tagLen + lenLen + len];
		for (int i = 0; i < tagLen; i++)
			b[i] = (byte) (tag >> (8 * (tagLen - 1 - i)));
		if (lenLen == 1) {
			b[tagLen] = (byte) len;
		} else {
			b[tagLen] = (byte) (0x80 | (lenLen - 1));
			for (int i = 1; i < lenLen; i++)
				b[tagLen + i] = (byte) (len >> (8 * (lenLen - 1 - i)));
		}
		if (len > 0)
			System.arraycopy(value, 0, b, tagLen + lenLen, len);
		return b;
	}

	public String toString() {
		return Integer.toHexString(tag).toUpperCase() + "=" + (value == null ? "" : ISOUtil.hexString(value));
	}
}
