/*
 * Builds and reads the header on the Listener-to-node link. The layout is a 2-byte binary LL
 * length, then 6 address bytes, then the wrapped inner header at the tail. genHeader keeps the
 * address bytes from the given array, forwards or regenerates the inner header, and writes the LL
 * value. getBodyLength defers to the inner header.
 */
package tw.com.jaltetix.online.channel;

import org.apache.log4j.Logger;

/**
 * header format for Listener usage.
 */
public class ListenerNodeHeader extends Header {
    private static final Logger logger = Logger
            .getLogger(ListenerNodeHeader.class);

    private Header llHeader;
    
    public static final int LLLen = 2;
    
    public static final int RawAddrLen = 6; 
    
    private IHeader inHeader;

    /**
     * True by default, so genHeader forwards the inner header rather than regenerating it unless
     * setIsForwardHeader(false) is called.
     */
    private boolean isForward = true;
    
    // 　生成無長度自訂的lenHeader
    public ListenerNodeHeader() {
        llHeader = new Header();
        llHeader.setHeaderLength(LLLen);
        llHeader.setWithHeaderByteLength(false);
        llHeader.setEncoding(ENCODING_BINARY);
    }
    
    // 　傳入內層的lenHeader類型，生產外會多出LLLen長度的lenHeader
    public ListenerNodeHeader(IHeader inHeader) {
        this();
        this.inHeader = inHeader;
    }

    public int getHeaderLength() {
        // Example: a 4-byte inner header gives 2 + 6 + 4 = 12. The inner header set by the
        // one-argument constructor must be present.
        return LLLen+RawAddrLen+this.inHeader.getHeaderLength();
    }

    public int getBodyLength(byte[] header) {
        byte[] inHbyte = new byte[inHeader.getHeaderLength()];
        // Only the trailing inner-header bytes are read, so the LL and address prefix never affect
        // the body length.
        System.arraycopy(header, header.length-inHbyte.length, inHbyte, 0, inHbyte.length);
        return inHeader.getBodyLength(inHbyte);
    }
    

    public byte[] genHeader(int bodyLength, byte[] byteHeader) {
        // Cloning leaves the caller's array untouched. A null input yields address bytes that were
        // never set.
        byte[] ret = byteHeader != null ? byteHeader.clone()
                : new byte[this.getHeaderLength()];

        // lenHeader forward
        byte[] inHbyte = new byte[inHeader.getHeaderLength()];
        System.arraycopy(ret, ret.length-inHbyte.length, inHbyte, 0, inHbyte.length);
        if(isForward) {
            inHbyte = inHeader.forwardHeader(bodyLength, inHbyte);
        }
        else {
            inHbyte = inHeader.genHeader(bodyLength, inHbyte);
        }

        // llHeader
        int len = RawAddrLen+inHbyte.length+bodyLength;
        byte[] lHbyte = llHeader.genHeader(len, null);
        System.arraycopy(inHbyte, 0, ret, ret.length-inHbyte.length, inHbyte.length);
        System.arraycopy(lHbyte, 0, ret, 0, lHbyte.length);
        return ret;
    }
    
    public void setIsForwardHeader(boolean isForward) {
        this.isForward = isForward;
    }

}
