/*
 * Packs a field whose length is one binary byte, up to 255, and whose body is a TLV buffer held on
 * the wire in EBCDIC. Both directions rebuild the body through TLVField48 and convert all of it,
 * but give subfield "02" an extra conversion the other way first, so in memory the body is ASCII
 * while subfield 02 keeps its EBCDIC form.
 */
package tw.com.jaltetix.iso.field;

import org.jpos.iso.ISOComponent;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOFieldPackager;
import org.jpos.iso.ISOUtil;

/**
 * <h2>Application Integration ISO8583需用到的自定義型態</h2>
 * 處理L L H T L V欄位的 Encoding Scheme.<p>
 * L: 1 byte binary Length 表示欄位48長度.<p>
 * 資料為TLV格式, 其中02子欄位在pack/unpack時另做EBCDIC與ASCII的轉換.
 * 
 * 
 */
public class IFE_LLHTLV extends ISOFieldPackager {

	public int getMaxPackedLength() {
		return getLength() + 1;
	}

	public byte[] pack(ISOComponent c) throws ISOException {
		byte[] v = (byte[]) c.getValue();
		int len = v.length;
		if ((len > getLength()) || (len > 255))
			throw new ISOException("invalid len " + len + " packing field "
					+ c.getKey());
		byte[] b = new byte[len + 1];
		// The length byte comes from the value before conversion, and exactly len bytes of the
		// rebuilt buffer are copied below, so that buffer must be at least as long as the input.
		b[0] = (byte) len;
		TLVField48 tlv = new TLVField48( 48 , v , false );
		byte[] t = tlv.getTLV( "02" );
		if( t != null ) { 
			t = ISOUtil.ebcdicToAsciiBytes( t );
			tlv.addTLV( "02" , t );
		}
		v = ISOUtil.asciiToEbcdic( tlv.getBytes() );
		System.arraycopy(v, 0, b, 1, len);
		return b;
	}

	public int unpack(ISOComponent c, byte[] b, int offset) throws ISOException{
		// The 0xFF mask reads the byte as unsigned, giving a length from 0 to 255.
		int len = b[offset] & 0xFF;
		byte[] value = new byte[len];
		offset++;
		System.arraycopy(b, offset, value, 0, len);
		//整個欄位先轉為ASCII後再建構TLV, 02子欄位則轉回EBCDIC
		value = ISOUtil.ebcdicToAsciiBytes( value );
		TLVField48 tlv = new TLVField48( 48 , value , false );
		byte[] tmp = tlv.getTLV( "02" );
		if( tmp != null ) { 
			tmp = ISOUtil.asciiToEbcdic ( tmp );
			tlv.addTLV( "02" , tmp );
		}
		value = tlv.getBytes();
		c.setValue(value);
		// Bytes consumed: the data plus the one length byte.
		return len+1;
	}

	public ISOComponent createComponent(int fieldNumber) {
		return new TLVField48( fieldNumber , false );
	}

	public IFE_LLHTLV(int len, String description) {
		super(len, description);
	}

	public IFE_LLHTLV() {
		super();
	}	
}
