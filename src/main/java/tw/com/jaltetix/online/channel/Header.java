/*
 * Encodes a message body length into a fixed-length header and decodes it back, using the encoding
 * picked by setEncoding: big-endian binary, BCD, ASCII digits or EBCDIC digits. getBodyLength and
 * genHeader are inverses for the same header length and encoding. When withHeaderByteLength is
 * set, the encoded value also counts the header's own bytes, so genHeader adds the header length
 * and getBodyLength subtracts it. forwardHeader returns the same bytes as genHeader.
 */
package tw.com.jaltetix.online.channel;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOUtil;

/**
 * 固定長的標頭.
 */
public class Header implements IHeader {
    private static final Logger logger = Logger.getLogger(Header.class);
    /**
     * byte 二進位 big endian.
     */
    public static final int ENCODING_BINARY = 1;
    /**
     * byte BCD 編碼, 長度 (header 長 * 2)
     */
    public static final int ENCODING_BCD = 2;
    /**
     * byte ASCII Char . 長度 header 長.
     */
    public static final int ENCODING_ASCII = 4;
    /**
     * byte EBCDIC Char. 長度 header 長.
     */
    public static final int ENCODING_EBCDIC = 8;
    
    private int encoding = ENCODING_BINARY;
    
	private boolean withHeaderByteLength = false;
	
    /**
     * 標頭長度
     */
    protected int headerByteLen = 0;

    public void setHeaderLength(int len) {
        this.headerByteLen = len;
    }

    public int getHeaderLength() {
        return headerByteLen;
    }

    public int getBodyLength(byte[] header) {
        int len = 0;
        // The binary and BCD cases read only the first headerByteLen bytes, so extra trailing
        // bytes are ignored; BCD reads those min bytes as min*2 digits. The ASCII and EBCDIC cases
        // parse the whole array instead.
        int min = Math.min(headerByteLen, header.length);
        switch (encoding) {
        	case ENCODING_BINARY:
	            // Worked example: header {0x00, 0x24} gives (0 << 8) + 0x24 = 36.
	            for (int i = 0; i < min; i++)
	                len = (len << 8) + (header[i] & 0xFF);
	            break;
        	case ENCODING_BCD:
        		len = ISOUtil.parseInt(ISOUtil.bcd2str(header, 0, min * 2, false));
				break;
        	case ENCODING_ASCII:
        		len = ISOUtil.parseInt(new String(header));
				break;
        	case ENCODING_EBCDIC:
        		len = ISOUtil.parseInt(ISOUtil.ebcdicToAscii(header));
				break;
			// An unknown encoding leaves len at 0.
			default:
				break;
        }
        
        // The encoded total includes the header, e.g. a 2-byte header holding 38 yields a body of
        // 36.
        if (isWithHeaderByteLength()) {
			len = len - getHeaderLength();
		}
        return len;
    }
    
    public byte[] genHeader(int bodyLength, byte[] byteHeader) {
		int bodyLen = bodyLength; 
		// A zero or negative body length yields null rather than a header.
		if (bodyLen <= 0) {
			return null;
		}
		int headerLen = getHeaderLength();
		if (isWithHeaderByteLength()) {
			bodyLen = bodyLen + headerLen;
		}
		byte[] header = new byte[headerLen];
		
		String headerString = null;
		// If a conversion throws, the error is logged and thrown on, so no zero-filled header is
		// sent.
		try {
			switch (encoding) {
			case ENCODING_BINARY:
				// Fills from the last byte backwards, so the result is big-endian. Bits beyond
				// headerLen bytes are dropped, e.g. 300 in one byte becomes 300 & 0xff = 44.
				for (int i = headerLen - 1; i >= 0; i--) {
					header[i] = (byte) (bodyLen & 0xff);
					bodyLen = (bodyLen >> 8);
				}
				break;
			case ENCODING_BCD:
				headerString = String.valueOf(bodyLen);
				// BCD packs two digits per byte, so 22 in a 2-byte header becomes "0022", i.e.
				// bytes 0x00 0x22. A value with more than headerLen*2 digits fails here.
				headerString = ISOUtil.zeropad(headerString, headerLen * 2);
				header = ISOUtil.str2bcd(headerString, true);
				break;
			case ENCODING_ASCII:
				headerString = String.valueOf(bodyLen);
				headerString = ISOUtil.zeropad(headerString, headerLen);
				header = headerString.getBytes("US-ASCII");
				break;
			case ENCODING_EBCDIC:
				headerString = String.valueOf(bodyLen);
				headerString = ISOUtil.zeropad(headerString, headerLen);
				header = ISOUtil.asciiToEbcdic(headerString);
				break;
			// An unknown encoding returns the zero-filled array of headerLen bytes.
			default:
				break;
			}
		} catch (Exception e) {
			logger.error("", e);
			throw new IllegalArgumentException(e);
		}
		
		return header;
	}
	
	public byte[] forwardHeader(int bodyLength, byte[] byteHeader) {
		return genHeader(bodyLength, byteHeader);
	}

	public boolean isWithHeaderByteLength() {
		return this.withHeaderByteLength;
	}
	
	public void setWithHeaderByteLength(boolean withHeaderByteLength) {
		this.withHeaderByteLength = withHeaderByteLength;
	}
	
	public int getEncoding() {
		return this.encoding;
	}
	
	public void setEncoding(int encoding) {
		this.encoding = encoding;
	}
	
}
