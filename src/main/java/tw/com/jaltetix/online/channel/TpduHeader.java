/*
 * Builds and parses a header made of a length prefix, by default a 2-byte binary Header, followed
 * by a 5-byte TPDU. getBodyLength reads the declared total from the prefix and turns it into a
 * body length according to which lengths the total includes; genHeader does the reverse for
 * outgoing messages. genHeader copies the TPDU from an original header with bytes 1–2 and 3–4
 * swapped, while forwardHeader copies it unchanged. getHeaderLength returns only what
 * setHeaderLength stored, default 0; since readers use it as the number of header bytes, it has to
 * equal prefix plus TPDU, for example 7 with the defaults.
 */
package tw.com.jaltetix.online.channel;

import java.util.Arrays;

import org.apache.log4j.Logger;

import tw.com.jaltetix.util.ISOUtil;

public class TpduHeader implements IHeader {
	private static final Logger logger = Logger.getLogger(TpduHeader.class);
	private static final int TPDU_LEN = 5;

	private Header lenHeader;
	private byte[] defaultTpdu;
	private boolean withHeaderByteLength = false;
	private boolean withTpduByteLength = false;
	// the byte length of header, it Is used to modify message length
	protected int headerByteLen = 0;

	/**
	 * Constructor
	 * 
	 */
	public TpduHeader() {
		lenHeader = new Header();
		lenHeader.setHeaderLength(2);
		lenHeader.setEncoding(Header.ENCODING_BINARY);
		lenHeader.setWithHeaderByteLength(false);
		defaultTpdu = new byte[TPDU_LEN];
		byte val = 0;
		Arrays.fill(defaultTpdu, val);
	}

	public void setHeaderLength(int len) {
		headerByteLen = len;
	}

	public int getHeaderLength() {
		return headerByteLen;
	}

	public boolean isWithHeaderByteLength() {
		return withHeaderByteLength;
	}

	public void setWithHeaderByteLength(boolean withHeaderByteLength) {
		this.withHeaderByteLength = withHeaderByteLength;
	}

	public boolean isWithTpduByteLength() {
		return withTpduByteLength;
	}

	public void setWithTpduByteLength(boolean withTpduByteLength) {
		this.withTpduByteLength = withTpduByteLength;
	}

	/**
	 * Example with a declared total of 20: if the total includes the TPDU, the body is 15 and that
	 * flag wins; if it includes the header, it is 20 − 7 = 13, or 15 when the inner prefix also
	 * counts its own 2 bytes. The header array must hold at least the prefix length.
	 */
	public int getBodyLength(byte[] header) {
		int len = lenHeader.getHeaderLength();
		byte[] lenH = new byte[len];
		System.arraycopy(header, 0, lenH, 0, len);
		int totalLen = lenHeader.getBodyLength(lenH);
		if (isWithTpduByteLength()) {
			totalLen = totalLen - TPDU_LEN;
		} else if (isWithHeaderByteLength()) {
			totalLen -= getHeaderLength();
			if (lenHeader.isWithHeaderByteLength())
				totalLen += lenHeader.getHeaderLength();
		}
		return totalLen;
	}

	/**
	 * Example swap: 60 00 01 00 02 becomes 60 00 02 00 01. Without an original header, defaultTpdu
	 * is used as is, and no swap is done.
	 */
	private byte[] genHeader(int bodyLength, byte[] orgHeader, boolean swapTpdu) {
		byte[] ret = null;
		// The length of defaultTpdu decides how many bytes are copied from the original header,
		// starting right after the prefix.
		byte[] tpdu = new byte[defaultTpdu.length];
		if (orgHeader != null) {
			System.arraycopy(orgHeader, lenHeader.getHeaderLength(), tpdu, 0,
					tpdu.length);
			if (swapTpdu) {
				logger.debug("tpdu:" + ISOUtil.hexString(tpdu));
				byte[] tmp = new byte[2];
				System.arraycopy(tpdu, 1, tmp, 0, 2);
				System.arraycopy(tpdu, 3, tpdu, 1, 2);
				System.arraycopy(tmp, 0, tpdu, 3, 2);
				logger.debug("tpdu:" + ISOUtil.hexString(tpdu));
			}
		} else
			tpdu = defaultTpdu;

		int headerLen = getHeaderLength();
		int totalLen = bodyLength;
		// The inverse of getBodyLength: a 15-byte body whose total includes the TPDU is declared
		// as 20.
		if (isWithTpduByteLength()) {
			totalLen = totalLen + TPDU_LEN;
		} else if (isWithHeaderByteLength()) {
			totalLen += headerLen;
			if (lenHeader.isWithHeaderByteLength())
				totalLen -= lenHeader.getHeaderLength();
		}

		byte[] lenH = lenHeader.genHeader(totalLen, null);
		// The result is prefix followed by TPDU, 7 bytes with the defaults.
		ret = new byte[lenH.length + tpdu.length];
		System.arraycopy(lenH, 0, ret, 0, lenH.length);
		System.arraycopy(tpdu, 0, ret, lenH.length, tpdu.length);
		return ret;
	}

	public byte[] genHeader(int bodyLength, byte[] orgHeader) {
		return genHeader(bodyLength, orgHeader, true);
	}

	public byte[] forwardHeader(int bodyLength, byte[] orgHeader) {
		return genHeader(bodyLength, orgHeader, false);
	}

	/**
	 * @return the lenHeader
	 */
	public Header getLenHeader() {
		return lenHeader;
	}

	/**
	 * @param lenHeader
	 *            the lenHeader to set
	 */
	public void setLenHeader(Header lenHeader) {
		this.lenHeader = lenHeader;
	}

	/**
	 * @return the defaultTpdu
	 */
	public byte[] getDefaultTpdu() {
		return defaultTpdu;
	}

	/**
	 * @param defaultTpdu
	 *            the defaultTpdu to set
	 */
	public void setDefaultTpdu(byte[] defaultTpdu) {
		this.defaultTpdu = defaultTpdu;
	}

	/**
	 * @param defaultTpduHex
	 *            the defaultTpdu to set
	 */
	public void setDefaultTpduHex(String defaultTpduHex) {
		// The hex text is converted to bytes, and its length is not checked against the 5-byte
		// TPDU size.
		this.defaultTpdu = ISOUtil.hex2byte(defaultTpduHex);
	}
}
