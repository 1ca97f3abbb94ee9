/*
 * Holds a header length and a body length, both set from outside. The body length returned ignores
 * the header bytes passed in.
 */
package tw.com.jaltetix.online.channel;

/**
 * 固定長的標頭，長度內容無法自動判斷
 */

public class FixHeader implements IHeader {

	private boolean withHeaderByteLength = false;
	
    /**
     * 標頭長度
     */
    protected int headerByteLen = 0;
    private int bodyByteLen = 0;

    public void setHeaderLength(int len) {
        this.headerByteLen = len;
    }

    public int getHeaderLength() {
        return headerByteLen;
    }

    /**
     * Returns the configured body length whatever bytes are given, so it must be set before
     * messages are read.
     */
    public int getBodyLength(byte[] header) {
        return bodyByteLen;
    }

    public void setBodyLength(int bodyByteLen) {
        this.bodyByteLen = bodyByteLen;
    }

    public byte[] genHeader(int bodyLength, byte[] byteHeader) {
        return null;
    }

	public byte[] forwardHeader(int bodyLength, byte[] byteHeader) {
		return null;
	}
	
	public boolean isWithHeaderByteLength() {
		return this.withHeaderByteLength;
	}
	
	public void setWithHeaderByteLength(boolean withHeaderByteLength) {
		this.withHeaderByteLength = withHeaderByteLength;
	}
		
}
