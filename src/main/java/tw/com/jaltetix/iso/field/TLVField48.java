/*
 * Holds a field as a map from two-character tag to value bytes, kept in sync with a flat form of
 * tag, two-digit length and value. Optionally, the flat form starts with a one-byte code (tcc).
 * The isWithTcc flag decides whether parse moves the first byte into tcc and whether compose puts
 * tcc back in front. IFE_LLLTLV48 uses the flag on for the field itself and off for its tag 40.
 * Constructors that take a value parse it straight away. Later changes set a dirty flag, and reads
 * then recompose the bytes in Hashtable order. Pack and unpack throw because it is a leaf
 * component.
 */
package tw.com.jaltetix.iso.field;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.jpos.iso.ISOComponent;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOUtil;
import org.jpos.iso.packager.XMLPackager;

public class TLVField48 extends ISOComponent implements Cloneable
{
        protected int fieldNumber;
        private byte[] value = null;
        private boolean dirtyFlag = false;
        /**
         * This flag is fixed by the constructor. setWithTcc can change it later, but it does not
         * reparse the value.
         */
        private boolean isWithTcc = true;
        private Hashtable fldValue;
        /**
         * The default "R" is the code composed when no parse has replaced it.
         */
        private String tcc = "R";

        public TLVField48()
        {
                // With no arguments, the field defaults to number 48 with the code byte.
                this(true);
        }

        public TLVField48(boolean isWithTcc)
        {
        		super();
                this.isWithTcc = isWithTcc;
                fieldNumber = 48;
        }

        public TLVField48(int n)
        {
        		this(n, true);
        }

        public TLVField48(int n, boolean isWithTcc)
        {
                super();
                this.isWithTcc = isWithTcc;
                fieldNumber = n;
        }

        public TLVField48(int n, byte[] v)
        {
        		this(n, v, true);
        }

        public TLVField48(int n, String v)
        {
        		// The hex string is decoded to bytes and then parsed with the code byte expected.
        		this(n, ISOUtil.hex2byte(v), true);
        }

        public TLVField48(int n, byte[] v, boolean isWithTcc)
        {
                super();
                this.isWithTcc = isWithTcc;
                fieldNumber = n;
                value = v;
                parse();
        }
        public TLVField48(int n, String v, boolean isWithTcc)
        {
                super();
                this.isWithTcc = isWithTcc;
                fieldNumber = n;
                value = ISOUtil.hex2byte(v);
                parse();
        }

        /**
         * For example, "R0103ABC" gives tcc "R", and the rest "0103ABC" (7 bytes) gives tag "01"
         * and length "03". Since 4+3 is not more than 7, it stores "ABC". An empty value with the
         * code flag on throws when the first byte is read.
         */
        private void parse(){
                byte[] strb;
                if(isWithTcc){
                	// setTcc marks the field dirty here, and the reset at the end of parse clears
                	// that again.
                	setTcc(new String(value,0,1));
                	strb = new byte[value.length-1];
                	System.arraycopy(value, 1, strb, 0, strb.length);
                } else{
                	strb = value;
                }
                fldValue = new Hashtable();
                String t = null;
                String l = null;
                byte[] v = null;
                int tLen = strb.length;
                int idx =0 ;
                int tmpLen = 0;
                while(idx< tLen){
                        // The test is strict, so a final entry with an empty value at the very end
                        // is dropped. Truncated input stops the loop without error.
                        if ((idx + 2) < tLen) {
                            t = new String(strb, idx, 2);
                            idx = idx + 2;
                        } else {
                            break;
                        }
                        if ((idx + 2) < tLen) {
                            l = new String(strb, idx, 2);
                            idx = idx + 2;
                        } else {
                            break;
                        }
                        // Non-digit length characters throw a NumberFormatException.
                        tmpLen = Integer.parseInt(l);
                        if ((idx + tmpLen) <= tLen) {
                            v = new byte[tmpLen];
                            System.arraycopy(strb, idx, v, 0, tmpLen);
                            idx = idx + tmpLen;
                        } else {
                            break;
                        }

                        if(t!=null && v!= null){
                            fldValue.put(t, v);
                        }
                }
                dirtyFlag = false;
        }

        /**
         * Unlike parse, this leaves dirtyFlag as it is. Once the flag is set, each later read
         * composes again until a setValue parses.
         */
        private void compose(){
                byte[] strb = new byte[0] ;
                if(fldValue!=null && fldValue.size()>0){
                        Enumeration en = fldValue.keys();
                        String t = null;
                        String l = null;
                        byte[] bt = null;
                        byte[] bl = null;
                        byte[] v = null;
                        while(en.hasMoreElements()){
                                t = (String)en.nextElement();
                                v = (byte[])fldValue.get(t);
                                l = String.valueOf(v.length);
                                // A value longer than 99 bytes does not fit two digits and is left
                                // out.
                                if(l.length()<1 || l.length() > 2){
                                        continue;
                                }
                                if(l.length() == 1){
                                        // Adding the int 0 to a String gives text, so a length of
                                        // 5 becomes "05".
                                        l = 0 + l;
                                }
                                bt = t.getBytes();
                                bl = l.getBytes();
                                strb = ISOUtil.concat(strb, 0, strb.length, bt, 0, bt.length);
                                strb = ISOUtil.concat(strb, 0, strb.length, bl, 0, bl.length);
                                strb = ISOUtil.concat(strb, 0, strb.length, v, 0, v.length);
                        }
                }
                // All the bytes of tcc go in front. For example, "R" plus "0103ABC" gives
                // "R0103ABC".
                if(isWithTcc){
                	byte[] btcc = tcc.getBytes();
                	value = ISOUtil.concat(btcc, 0, btcc.length, strb, 0, strb.length);
                }else{
                	value = strb;
                }
        }

        public Object getKey()
        {
                return new Integer(fieldNumber);
        }

        public void setFieldNumber(int fieldNumber)
        {
                this.fieldNumber = fieldNumber;
        }

        public Object getValue()
        {
                if (dirtyFlag)
                {
                        compose();
                }
                return value;
        }

        /**
         * A String is encoded with the platform default charset. The parse that follows replaces
         * every entry and, with the code flag on, also the code.
         */
        public void setValue(Object obj) throws ISOException
        {
                byte[] b = null;
                if (obj instanceof String)
                        b = ((String)obj).getBytes();
                else
                        b = (byte[]) obj;

                value = b;
                parse();
        }
        /**
         * The call is ignored when the field carries no code. The length of the string is not
         * checked: compose writes all of it, but parse reads back only one byte.
         */
        public void setTcc(String tcc){
        	if(isWithTcc){
        		this.tcc=tcc;
        		dirtyFlag=true;
        	}
        }
        public String getTcc(){
        	if(isWithTcc)
        		return tcc;
        	else
        		return null;
        }

        
        /**
         * No check is made on the tag. A tag that is not two characters is written as it stands,
         * which breaks the layout parse expects. Hashtable rejects a null tag or value with a
         * NullPointerException.
         */
        public void addTLV(String t, byte[] v){
                if(fldValue == null)
                        fldValue = new Hashtable();
                        
                fldValue.put(t,v);
                dirtyFlag = true;
        }

        /**
         * The dirty flag is set even when nothing is removed.
         */
        public byte[] removeTLV(String tag){
                dirtyFlag  = true;
                return fldValue == null ? null : (byte[])fldValue.remove(tag);
        }
        public byte[] getTLV(String tag){
                return fldValue == null ? null : (byte[])fldValue.get(tag);
        }
        public String getHexTLV(String tag){
               return ISOUtil.hexString(getTLV(tag));
        }
        

        public byte[] getBytes()
        {
                return (byte[]) getValue();
        }

        public byte[] pack() throws ISOException
        {
                throw new ISOException("Not available on Leaf");
        }

        public int unpack(byte[] b) throws ISOException
        {
                throw new ISOException("Not available on Leaf");
        }

        public void dump(PrintStream p, String indent)
        {
                p.println(indent + "<" + XMLPackager.FIELD_TAG + " " +
                    XMLPackager.ID_ATTR + "=\"" + fieldNumber + "\" " +
                    XMLPackager.VALUE_ATTR + "=\"" +
                    toString() +
                    "\"/>");
        }

        public void unpack(InputStream in)
        throws IOException, ISOException
        {
            throw new ISOException("Not available on Leaf");
        }
        
        /**
         * When both fields carry a code, the other field's code replaces this one. After that,
         * only tags missing here are copied, and the copied arrays are shared, not duplicated.
         */
        public void merge(TLVField48 tlv48){
        		if(this.isWithTcc()&&tlv48.isWithTcc())
        		this.setTcc(tlv48.getTcc());
                if(tlv48.fldValue == null)
                        return;
                if(fldValue == null)
                        fldValue = new Hashtable();
        		
                Enumeration en = tlv48.fldValue.keys();
                String tag = "";
                byte[] value = null;
                while(en.hasMoreElements()){
                        tag = (String)en.nextElement();
                        if(!fldValue.containsKey(tag)){
                                value = (byte[])tlv48.fldValue.get(tag);
                                fldValue.put(tag,value);
                        }
                }
                
                dirtyFlag = true;
        }
        /**
         * Returns true only for the eleven letters listed below.
         */
        public static boolean isValidTcc(char tcc){
        	boolean ret = false;
        	switch(tcc){
        	case 'A':
        	case 'C':
        	case 'F':
        	case 'H':
        	case 'O':
        	case 'P':
        	case 'R':
        	case 'T':
        	case 'U':
        	case 'X':
        	case 'Z':  		
        		ret = true;
        		break;
        	}
        	return ret;
        }
		public final boolean isWithTcc() {
			return isWithTcc;
		}
		/**
		 * This changes how the next parse or compose treats the first byte, but it does not mark
		 * the field dirty.
		 */
		public final void setWithTcc(boolean isWithTcc) {
			this.isWithTcc = isWithTcc;
		}
}
