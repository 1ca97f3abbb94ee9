/*
 * Holds a field as a map from tag to value bytes, kept in sync with a flat byte form made of a
 * four-character tag, a three-digit decimal length and the value. Setting a value, directly or
 * through a constructor, reparses the bytes into a new map and clears the dirty flag. Adding,
 * removing or merging entries only marks the field dirty, and getValue, getFieldValues and
 * toString then rebuild the bytes. The rebuilt bytes follow Hashtable enumeration order, not the
 * order of the input. As a leaf component, its pack and unpack methods throw, and the byte
 * conversion is left to a field packager.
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

public class IPMTLVField48 extends ISOComponent implements Cloneable
{
        protected int fieldNumber;
        /**
         * These are the flat tag-length-value bytes, and they are stale while dirtyFlag is set.
         */
        private byte[] value = null;
        /**
         * The flag is true when the map has changed since the last parse or compose.
         */
        private boolean dirtyFlag = false;
        /**
         * The map stays null until a parse, an addTLV or a merge, and getTLV returns null while it
         * is null.
         */
        private Hashtable fldValue;

        public IPMTLVField48()
        {
                this(48);
        }

        public IPMTLVField48(int n)
        {
                super();
                this.fieldNumber = n;
        }

        public IPMTLVField48(int n, byte[] v)
        {
                super();
                fieldNumber = n;
                value = v;
                parse();
        }

        public IPMTLVField48(int n, String v)
        {
                super();
                fieldNumber = n;
                // The string is read as hex, so "41" becomes the single byte 0x41.
                value = ISOUtil.hex2byte(v);
                parse();
        }

        /**
         * Each loop reads a 4-byte tag, a 3-byte length and then that many value bytes, and it
         * stops without error on truncated input. For example, "0001003ABC" (10 bytes) gives tag
         * "0001" at index 0 and length "003" at index 4, and since 7+3 is not more than 10, it
         * stores "ABC". A later duplicate tag overwrites an earlier one.
         */
        private void parse(){
                byte[] strb = value;
                fldValue = new Hashtable();
                String t = null;
                String l = null;
                byte[] v = null;
                int tLen = strb.length;
                int idx = 0;
                int tmpLen = 0;
                while(idx < tLen){
                        // The test is strict, so a tag or length needs at least one more byte
                        // after it. An entry with an empty value at the very end is therefore
                        // dropped.
                        if ((idx + 4) < tLen) {
                            t = new String(strb, idx, 4);
                            idx += 4;
                        } else {
                            break;
                        }
                        if ((idx + 3) < tLen) {
                            l = new String(strb, idx, 3);
                            idx += 3;
                        } else {
                            break;
                        }
                        // A length that is not all digits throws a NumberFormatException out of
                        // the parse.
                        tmpLen = Integer.parseInt(l);
                        if ((idx + tmpLen) <= tLen) {
                            v = new byte[tmpLen];
                            System.arraycopy(strb, idx, v, 0, tmpLen);
                            idx += tmpLen;
                        } else {
                            break;
                        }
                        if(t != null && v != null){
                            fldValue.put(t, v);
                        }
                }
                dirtyFlag = false;
        }

        /**
         * Each entry is written as its tag, its length padded to three digits and then its value.
         * For example, 7 becomes "007" and 45 becomes "045". A value longer than 999 bytes is left
         * out.
         */
        private void compose(){
                byte[] strb = new byte[0];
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
                                if(l.length()<1 || l.length() > 3){
                                        continue;
                                }
                                if(l.length() == 1){
                                        l = "00"+l;
                                }else if(l.length() == 2){
                                        l = "0"+l;
                                }
                                // The tag and length text are encoded with the platform default
                                // charset.
                                bt = t.getBytes();
                                bl = l.getBytes();
                                strb = ISOUtil.concat(strb, 0, strb.length, bt, 0, bt.length);
                                strb = ISOUtil.concat(strb, 0, strb.length, bl, 0, bl.length);
                                strb = ISOUtil.concat(strb, 0, strb.length, v, 0, v.length);
                        }
                }
                // An empty or null map gives an empty array, not null.
                value = strb;
                dirtyFlag = false;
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
         * A String is encoded with the platform default charset, and any type other than String or
         * byte[] fails the cast. The new parse discards all earlier entries.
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
         * The map is created even when the entry is rejected. Tags that are not exactly four
         * characters, and null values, are ignored without setting the dirty flag. An existing tag
         * is replaced.
         */
        public void addTLV(String t, byte[] v){
                if(fldValue == null)
                        fldValue = new Hashtable();

                if(t == null || t.length() != 4)
                        return;

                if(v == null)
                        return;

                fldValue.put(t, v);
                dirtyFlag = true;
        }

        /**
         * fldValue exists only after a parse or an addTLV; without it there is no entry to give.
         */
        public byte[] removeTLV(String tag){
                // The dirty flag is set even when the tag is absent, so the next read recomposes.
                dirtyFlag = true;
                return fldValue == null ? null : (byte[])fldValue.remove(tag);
        }
        public byte[] getTLV(String tag){
                return fldValue == null ? null : (byte[])fldValue.get(tag);
        }
        public String getHexTLV(String tag){
                // The hex text is made from the stored value bytes.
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

        /**
         * Writes one XML field element whose value attribute is the toString text, inserted
         * without escaping.
         */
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
         * Only tags missing from this field are copied, so existing entries win. The copied byte
         * arrays are shared, not duplicated.
         */
        public void merge(IPMTLVField48 tlv48){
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
                                fldValue.put(tag, value);
                        }
                }

                dirtyFlag = true;
        }

        /**
         * The live map is returned, and changing it directly does not set the dirty flag.
         */
        public Hashtable getFieldValues(){
                if (dirtyFlag)
                {
                        compose();
                }
                return fldValue;
        }

        /**
         * The bytes are decoded with the platform default charset, and an empty string is returned
         * when there is no value.
         */
        public String toString()
        {
            if (dirtyFlag) {
                compose();
            }
            if (value == null)
                return "";
            else {
                return new String(value);
            }
        }
}
