/*
 * Builds and reads a frame header made of a length header followed by fixed-width custom fields
 * taken from a CstmHeaderElement. genHeader appends the custom bytes to the length header's
 * output. getBodyLength takes the length header's value and subtracts getHeaderLength() when
 * withHeaderByteLength is set.
 */
package tw.com.jaltetix.online.channel;

import tw.com.jaltetix.util.ISOUtil;

/**
 * 自定義標頭物件實作，此物件可以為Client或Server提供自定義標頭的功能。
 * 此物件支援以固定長度的方式將相關的資訊透過Channel傳給對方（Server或Client）。
 */
public class CstmHeader implements IHeader {
	private Header lenHeader; 
	private CstmHeaderElement cstmHeaderElement;
	private boolean withHeaderByteLength = true;
	private boolean withCstmHeaderElementByteLength = false;

	/**
	 * Defaults to 0, so getBodyLength subtracts nothing until setHeaderLength is called.
	 */
	protected int headerByteLen = 0;
	
	public CstmHeader() {
		lenHeader = new Header();
		cstmHeaderElement = new CstmHeaderElement();
	}
	
	public byte[] forwardHeader(int bodyLength, byte[] orgHeader) {
		return genHeader(bodyLength, orgHeader);
	}
	 
	/**
	 * A body length of zero or less returns null. Custom data counts as ASCII when its length
	 * equals the summed field widths and as hex when it is twice that; any other length adds no
	 * custom bytes. Example: widths {4,2}, data "ABCD01" and a body of 100 with both length flags
	 * on give 6 ASCII bytes, and the length header is generated for 106.
	 */
	public byte[] genHeader(int bodyLength, byte[] orgHeader) {
		int bodyLen = bodyLength;
		if (bodyLen <= 0) {
			return null;
		}
		int custLen = cstmHeaderElement.sumLens();
		String custData = cstmHeaderElement.toStr();
		byte[] custByte = new byte[0];
		// byte ascii
		if (custData.length() == custLen) {
			custByte = custData.getBytes();
		} else if (custData.length() == custLen*2) {
			// hex
			custByte = ISOUtil.hex2byte(custData);
		}
		
		if (isWithHeaderByteLength() && isWithCstmHeaderElementByteLength()) {
			bodyLen += custByte.length;
		}
		byte[] lenByte = lenHeader.genHeader(bodyLen, orgHeader); 
		//Combine
		byte[] retByte = new byte[lenByte.length + custByte.length];  
		System.arraycopy(lenByte,0,retByte,0,lenByte.length);  
		System.arraycopy(custByte,0,retByte,lenByte.length,custByte.length);		
		return retByte;
	}

	public int getBodyLength(byte[] header) {
		int len = 0;
		len = lenHeader.getBodyLength(header);
		
		if (isWithHeaderByteLength()) {
			len -= getHeaderLength();
		}
		return len;
	}


	public CstmHeaderElement getCstmHeaderElement() {
		return cstmHeaderElement;
	}

	public void setCstmHeaderElement(CstmHeaderElement cstmHeaderElement) {
		this.cstmHeaderElement = cstmHeaderElement;
	}

	public Header getLenHeader() {
		return lenHeader;
	}

	public void setLenHeader(Header lenHeader) {
		this.lenHeader = lenHeader;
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


	/**
	 * Turning this off also turns off the custom-element flag and the length header's own flag;
	 * turning it on leaves both unchanged.
	 */
	public void setWithHeaderByteLength(boolean withHeaderByteLength) {
		this.withHeaderByteLength = withHeaderByteLength;
		if (!withHeaderByteLength) {
			setWithCstmHeaderElementByteLength(false);
			setWithLenHeaderByteLength(false);
		}
	}

	public boolean isWithCstmHeaderElementByteLength() {
		return withCstmHeaderElementByteLength;
	}

	public void setWithCstmHeaderElementByteLength(
			boolean withCstmHeaderElementByteLength) {
		this.withCstmHeaderElementByteLength = withCstmHeaderElementByteLength;
	}

	
	public boolean isWithLenHeaderByteLength() {
		return lenHeader.isWithHeaderByteLength();
	}

	public void setWithLenHeaderByteLength(boolean withLenHeaderByteLength) {
		lenHeader.setWithHeaderByteLength(withLenHeaderByteLength);
	}


}
