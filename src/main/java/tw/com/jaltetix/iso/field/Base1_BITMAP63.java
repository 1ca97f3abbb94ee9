/*
 * Packs and unpacks a fixed three-byte binary bitmap. pack turns the BitSet into a string with the
 * project's bitset2str, width argument 6, and hex-decodes it. unpack hex-encodes three raw bytes
 * and turns them back into a BitSet.
 */
package tw.com.jaltetix.iso.field;

import java.util.BitSet;

import org.jpos.iso.ISOBitMapPackager;
import org.jpos.iso.ISOComponent;
import org.jpos.iso.ISOException;

import tw.com.jaltetix.util.ISOUtil;

public class Base1_BITMAP63 extends ISOBitMapPackager {

	public Base1_BITMAP63 () {
		super();
	}
	
	
    public Base1_BITMAP63 (int len, String description) {
        super (len, description);
    }
    
	/* (non-Javadoc)
     * @see org.jpos.iso.ISOBitMapPackager#pack(org.jpos.iso.ISOComponent)
     */
    public byte[] pack (ISOComponent c) throws ISOException {
    	
		String temp = ISOUtil.bitset2str((BitSet)c.getValue(), 6);
		return org.jpos.iso.ISOUtil.hex2byte(temp);
    }
    
    /* (non-Javadoc)
     * @see org.jpos.iso.ISOBitMapPackager#unpack(org.jpos.iso.ISOComponent, byte[], int)
     */
    public int unpack (ISOComponent c, byte[] b, int offset)
	    throws ISOException {
    	// Always three bytes, whatever length was configured; fewer than three remaining bytes
    	// make System.arraycopy throw.
    	int len = 3;
		byte[] bitMapByte = new byte[len];
		System.arraycopy( b, offset, bitMapByte, 0, len);
		BitSet bmap = ISOUtil.str2bitset(org.jpos.iso.ISOUtil.hexString(bitMapByte));
		c.setValue (bmap);
		return len;
    }
    
    /* (non-Javadoc)
     * @see org.jpos.iso.ISOFieldPackager#getMaxPackedLength()
     */
    public int getMaxPackedLength() {
        // Configured length in bits divided by eight, e.g. 24 gives 3.
        return getLength() >> 3;
    }

}
