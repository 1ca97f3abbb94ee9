/*
 * Unpacks an ISO 8583 byte image into a composite message, extending the generic unpack so that a
 * bitmap held in field 65 selects fields 129 to 192. It reads the message type unless field 0's
 * packager is a sub-message or bitmap packager, then the primary bitmap, then each field whose bit
 * is set. If bit 65 is set and the configuration has more than 128 slots, it reads field 65's own
 * bitmap and unpacks the selected higher fields. A LogEvent gathers the trace and is logged
 * whether the call succeeds or fails.
 */
package tw.com.jaltetix.iso;

import java.io.InputStream;
import java.util.BitSet;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOBitMap;
import org.jpos.iso.ISOBitMapPackager;
import org.jpos.iso.ISOComponent;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.ISOMsgFieldPackager;
import org.jpos.iso.ISOUtil;
import org.jpos.util.LogEvent;

/** GenericPackager whose unpack also reads fields 129-192 when field 65
* carries a further bitmap.
*/
public class Bitmap2Packager extends org.jpos.iso.packager.GenericPackager {	
	
	/**
	 * Separate from the jPOS logger field; it is used only to report which field number and
	 * description failed.
	 */
	private static final Logger log4jLogger = Logger.getLogger(Bitmap2Packager.class);
	
	/** Constructs a packager without a packager description
	 */
	public Bitmap2Packager() throws ISOException {
		super();
	}

	/** Constructs a packager and reads 
	 * a packager description from the given file
	 * @exception org.jpos.iso.ISOException
	 */
	public Bitmap2Packager(String filename) throws ISOException {
		super(filename);
	}
	
	public Bitmap2Packager(InputStream input) throws ISOException {
		super(input);
	}
    
    /* unpack to Bitmap segmented */
	public int unpack (ISOComponent m, byte[] b) throws ISOException {
        LogEvent evt  = new LogEvent (this, "unpack");
		// fldNo and strFieldName track the field in progress so both catch blocks can name it;
		// "null" is set before createComponent so a failure there reports no description.
		String strFieldName = "NONE";
		int fldNo = 0;
        try {
            int consumed = 0;
            ISOComponent c;
            
            if (m.getComposite() != m)
                throw new ISOException ("Can't call packager on non Composite");
            if (logger != null) 
                evt.addMessage (ISOUtil.hexString(b));

            // When field 0 is a sub-message or bitmap packager, no message type is read and the
            // bitmap starts at offset 0.
            if (!((fld[0] instanceof ISOMsgFieldPackager) ||
                  (fld[0] instanceof ISOBitMapPackager)))
            {
                ISOComponent mti = fld[0].createComponent(0); 
                consumed = fld[0].unpack (mti, b, 0);
                m.set (mti);
            }

            BitSet bmap = null;
            int maxField = fld.length;
            if (emitBitMap()) {
                ISOBitMap bitmap = new ISOBitMap(-1);
                consumed += getBitMapfieldPackager().
                    unpack (bitmap, b, consumed);
                bmap = (BitSet) bitmap.getValue();
                if (logger != null)
                    evt.addMessage ("<bitmap>" + bmap.toString()+ "</bitmap>");
                m.set(bitmap);
                // The loop stops at the smaller of the configured slots and the BitSet's size;
                // e.g. 193 slots and a bitmap of size 128 limit the loop to fields below 128.
                maxField = Math.min(maxField, bmap.size());
            }
            for (int i=getFirstField(); i<maxField; i++) {
                if ( (bmap==null || bmap.get(i)) && fld[i] != null) {
                    fldNo = i;
                    strFieldName = "null";
                    c = fld[i].createComponent(i);
                    strFieldName = fld[i].getDescription();
                    // Without a bitmap, fields are read in order until the input runs out, so
                    // trailing fields may be absent.
                    if (bmap == null && b.length <= consumed)
                        break;
                    consumed += fld[i].unpack (c, b, consumed);
                    if (logger != null) {
                        evt.addMessage ("<unpack fld=\""+i+
                            "\" packager=\""+fld[i].getClass().getName()+"\">" );
                        if (c.getValue() instanceof ISOMsg)
                            evt.addMessage (c.getValue());
                        else  
                            evt.addMessage ("  <value>"+c.getValue().toString()+"</value>");
                        evt.addMessage ("</unpack>");
                    }
                    // Field 65 must be stored here, because the secondary pass reads its bitmap
                    // back from the message's children.
                    m.set(c);
                }
            }
            // field 65 holds the bitmap of fields 129-192
            if (bmap != null && bmap.get(65) && fld.length > 128
                && fld[65] instanceof ISOBitMapPackager)
            {
                // Bit i of this bitmap maps to field 128+i; e.g. bit 3 set selects field 131.
                bmap = (BitSet)((ISOComponent)m.getChildren()
                    .get(new Integer(65))).getValue();
                for (int i=1; i<=64; i++) {
                    // The fld.length check lets a definition with fewer than 193 slots skip the
                    // higher fields it lacks.
                    if ( (bmap==null || bmap.get(i)) && 128+i < fld.length
                        && fld[128+i] != null) {
                        fldNo = 128+i;
                        strFieldName = "null";
                        c = fld[128+i].createComponent(128+i);
                        strFieldName = fld[128+i].getDescription();
                        if (bmap == null && b.length <= consumed)
                            break;
                        consumed += fld[128+i].unpack (c, b, consumed);
                        if (logger != null) {
                            evt.addMessage ("<unpack fld=\""+i+128+
                                "\" packager=\""+fld[128+i].getClass().getName()+"\">" );
                            evt.addMessage ("  <value>"+c.getValue().toString()+"</value>");
                            evt.addMessage ("</unpack>");
                        }
                        m.set(c);
                    }
                }
            } 
            // A length mismatch is only recorded in the log event; the byte count consumed is
            // still returned.
            if (b.length != consumed) {
                evt.addMessage (
                    new StringBuilder("WARNING: unpack len=").append(b.length).append (" consumed=").append(consumed).toString());
            }

            return consumed;
        } catch (ISOException e) {
        	log4jLogger.error("error unpacking field "+fldNo+" : ["+strFieldName+"]", e);
            evt.addMessage (e);
            throw e;
        } catch (Exception e) {
        	log4jLogger.error("error unpacking field "+fldNo+" : ["+strFieldName+"]", e);
            evt.addMessage (e);
            throw new ISOException (e);
        } finally {
            // Runs on success and failure alike, so the partial trace is kept when a field fails.
            org.jpos.util.Logger.log (evt);
        }
        
	}
}
