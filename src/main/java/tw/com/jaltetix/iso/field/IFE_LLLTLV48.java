/*
 * Packs and unpacks a field whose wire form is a three-digit EBCDIC length followed by an EBCDIC
 * body, where the body is a TLVField48 made of a one-byte code and then entries of two-character
 * tag, two-digit length and value. Tag 40 is itself parsed as a TLVField48 without the code byte.
 * On unpack the whole body is turned into ASCII so tags and lengths can be read, and then tag 40
 * subtags 01 and 02, tag 43 bytes 1 to 20 and tags 44 and 72 are converted back to EBCDIC, so the
 * component holds those values in EBCDIC form. Pack reverses each of these steps, converting those
 * values to ASCII before the whole body goes to EBCDIC.
 */
package tw.com.jaltetix.iso.field;

import org.jpos.iso.ISOComponent;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOFieldPackager;
import org.jpos.iso.ISOUtil;


public class IFE_LLLTLV48 extends ISOFieldPackager
{

	public IFE_LLLTLV48()
	{
	}

	public IFE_LLLTLV48(int len, String description)
	{
		super(len, description);
	}

	public int getMaxPackedLength()
	{
		// The three extra bytes are the EBCDIC length prefix written in front of the body.
		return getLength() + 3;
	}

	public byte[] pack(ISOComponent c)
		throws ISOException
	{
		byte[] v = (byte[])c.getValue(), raw;
		int len = v.length;

		// The prefix has only three digits, so 999 is the upper bound even when the configured
		// length is larger.
		if (len > getLength() || len > 999)
			throw new ISOException("invalid len "+len+" packing field "+c.getKey());

		// The true flag makes the parse treat the first byte as the code and read the entries only
		// from the second byte on.
		TLVField48 tlv = new TLVField48(48, v, true);
		byte[] t40=tlv.getTLV("40");
		if(t40!=null){
			// The tag 40 value carries no code byte of its own, so it is parsed with the flag off.
			TLVField48 tlv40 = new TLVField48(40,t40,false);
			byte[] t40s1=tlv40.getTLV("01");
			if(t40s1 != null){
				t40s1 = ISOUtil.ebcdicToAsciiBytes(t40s1);
				tlv40.addTLV("01",t40s1);
			}
			byte[] t40s2=tlv40.getTLV("02");
			if(t40s2 != null){
				t40s2 = ISOUtil.ebcdicToAsciiBytes(t40s2);
				tlv40.addTLV("02",t40s2);
			}
			tlv.addTLV("40",tlv40.getBytes());
		}

		byte[] t43=tlv.getTLV("43");
		// Only a 21-byte value (0x15) is changed, and its first byte stays as it is. For example,
		// bytes 1 to 20 are copied out, converted, and written back over the same positions.
		if((t43!=null) && (t43.length == 0x15)){
			byte[] cavv = new byte[20];
			System.arraycopy(t43, 1, cavv, 0, cavv.length);
			cavv = ISOUtil.ebcdicToAsciiBytes(cavv);
			System.arraycopy(cavv, 0, t43, 1, cavv.length);
			tlv.addTLV("43",t43);
		}
		byte[] t44=tlv.getTLV("44");
		if(t44!=null){
			t44 = ISOUtil.ebcdicToAsciiBytes(t44);
			tlv.addTLV("44",t44);
		}
		byte[] t72 = tlv.getTLV("72");
		if (t72 != null) {
			t72 = ISOUtil.ebcdicToAsciiBytes(t72);
			tlv.addTLV("72", t72);
		}
		v = tlv.getBytes();

		// This is the step that turns the whole composed body into EBCDIC, including the values
		// that were pre-converted to ASCII above.
		raw = ISOUtil.asciiToEbcdic(v);

		// A body of 57 bytes gives the prefix "057".
		String l = ISOUtil.zeropad(Integer.toString(len),3);
		byte[] lraw = ISOUtil.asciiToEbcdic(l);

		return ISOUtil.concat(lraw, 0, lraw.length, raw, 0, raw.length);

	}

	public int unpack(ISOComponent c, byte[] b, int offset)
		throws ISOException
	{
		// The three prefix bytes must be EBCDIC digits, or parseInt throws a
		// NumberFormatException.
		int len = Integer.parseInt(ISOUtil.ebcdicToAscii(b, offset, 3));
		// The body is read in ASCII so the TLV parse can read its tag and length characters.
		byte[] value= ISOUtil.ebcdicToAsciiBytes(b, offset + 3, len);

		TLVField48 tlv = new TLVField48(48, value, true);
		byte[] t40=tlv.getTLV("40");
		if(t40!=null){
			TLVField48 tlv40 = new TLVField48(40,t40,false);
			byte[] t40s1=tlv40.getTLV("01");
			if(t40s1!=null){
				t40s1=ISOUtil.asciiToEbcdic(t40s1);
				tlv40.addTLV("01",t40s1);
			}
			byte[] t40s2=tlv40.getTLV("02");
			if(t40s2!=null){
				t40s2=ISOUtil.asciiToEbcdic(t40s2);
				tlv40.addTLV("02",t40s2);
			}
			tlv.addTLV("40",tlv40.getBytes());
		}
		byte[] t43=tlv.getTLV("43");
		if((t43!=null) && (t43.length == 0x15)){
			byte[] cavv = new byte[20];
			System.arraycopy(t43, 1, cavv, 0, cavv.length);
			cavv = ISOUtil.asciiToEbcdic(cavv);
			System.arraycopy(cavv, 0, t43, 1, cavv.length);
			tlv.addTLV("43",t43);
		}
		byte[] t44=tlv.getTLV("44");
		if(t44!=null){
			t44=ISOUtil.asciiToEbcdic(t44);
			tlv.addTLV("44",t44);
		}

		byte[] t72=tlv.getTLV("72");
		if(t72!=null){
			t72=ISOUtil.asciiToEbcdic(t72);
			tlv.addTLV("72",t72);
		}
		value=tlv.getBytes();

		c.setValue(value);
		// The consumed count covers both the three prefix bytes and the body.
		return len + 3;
	}

	public ISOComponent createComponent(int fieldNumber)
	{
		// The component created here expects the leading code byte, which matches the parse done
		// in pack and unpack.
		return new TLVField48(fieldNumber);
	}

}
