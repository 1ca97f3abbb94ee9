package tw.com.jaltetix.online.channel;

/**
 * Converts between a body length and the length bytes that prefix a message; genHeader and
 * getBodyLength must agree on whether the header is counted.
 */
public interface IHeader {
    /**
     * 設定標頭長度
     * 
     * @param len
     */
    public void setHeaderLength(int len);

    public int getHeaderLength();

    /**
     * 由標頭位元組中判斷資料本體長度.
     * 
     * @param header
     */
    public int getBodyLength(byte[] header);

    /**
     * 產生標頭資料.
     * 
     * @param bodyLength
     *            訊息本體長度,本方法自動計算標頭長度,並加入. 某些特殊標頭不適用,可不實做此方法.
     * @param byteHeader
     *            待擷取標頭.
     * @return
     */
    public byte[] genHeader(int bodyLength, byte[] byteHeader);
    
	/**
	 * 產生標頭資料.
	 * 
	 * @param bodyLength 訊息本體長度. 某些特殊標頭長度不同,產生標頭時需考慮前端字串長度.
	 * @return
	 */
	public byte[] forwardHeader(int bodyLength, byte[] byteHeader);
	
	/**
	 * When true, the length field counts the header bytes as well as the body.
	 */
	public boolean isWithHeaderByteLength();
	
	public void setWithHeaderByteLength(boolean withHeaderByteLength);
}
