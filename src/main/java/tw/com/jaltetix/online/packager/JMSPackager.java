/*
 * Converts between an ISO message and an XML form: one isomsg element holding field elements with
 * name, value and optional type attributes. pack walks the message's fields in number order, maps
 * each number to a TableRow through intMap and writes it as a field element. unpack feeds the XML
 * to a SAX reader whose handler is this object, so startElement and endElement build ISOMsg
 * objects on a shared stack. intMap and tagMap must be set before use, and the stack and msgctx
 * are instance state shared by every unpack call.
 */
package tw.com.jaltetix.online.packager;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOBinaryField;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOField;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.ISOMsg;
import tw.com.jaltetix.util.ISOUtil;
import tw.com.jaltetix.util.string.StringUtil;

public class JMSPackager extends DefaultHandler {
    private static Logger logger    = Logger.getLogger(JMSPackager.class);

    public static final String ISOMSG_TAG = "isomsg";
    public static final String ISOFIELD_TAG	= "field";

    public static final String ID_ATTR  = "id";
    public static final String NAME_ATTR= "name";
    public static final String VALUE_ATTR= "value";
    public static final String TYPE_ATTR = "type";

    public static final String TYPE_BINARY= "binary";
    public static final String TYPE_BITMAP= "bitmap";
    public static final String TYPE_ADD= "add";


    /**
     * Context of the unpack in progress; startElement writes type="add" fields into its source
     * properties.
     */
    protected Context msgctx = null;
    /**
     * Parse stack of ISOMsg objects; after a parse, the outermost message is left on it for unpack
     * to pop.
     */
    protected Stack stk;
    protected  XMLReader reader = null;
    /**
     * Maps a field name (String) to its TableRow; used when reading XML.
     */
    private Hashtable tagMap;

    /**
     * Maps a field number (Integer) to its TableRow; used when writing XML.
     */
    private Hashtable intMap;

    public JMSPackager () {
        stk = new Stack ();
        try {
            // The parser class comes from the sax.parser system property and defaults to Xerces;
            // if creation fails, the error is logged and reader stays null.
            reader = XMLReaderFactory.createXMLReader(
                System.getProperty("sax.parser", "org.apache.xerces.parsers.SAXParser")
            );
            reader.setFeature("http://xml.org/sax/features/validation", false);
            // This object handles both content and errors, so parse events land in startElement
            // and endElement below.
            reader.setContentHandler(this);
            reader.setErrorHandler(this);
            // 不解析外部實體
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
        	logger.error("", e);
        }
    }

    /**
     * pack
     * @param c Context
     * @throws ISOException
     * @return String
     */
    public String pack(Context c) throws ISOException {

        StringBuffer strb = new StringBuffer();
        ISOMsg isomsg     = c.getIsoMsg();
        // When a middle message is present, it replaces the context's ISO message as the source;
        // differing MTIs are only logged.
        if (c.getMiddleMsg()!=null){//有中間電文,由中間電文來operate
          isomsg = c.getMiddleMsg();
          logger.debug("use middleMsg to pack()");

          if (!c.getIsoMsg().getMTI().equalsIgnoreCase(isomsg.getMTI())){
              logger.warn("isomsg: "
                               +c.getIsoMsg().getMTI()+
                               "!= middlemsg:"+isomsg.getMTI());
          }
      }

        int maxField = isomsg.getMaxField();
        TableRow		row = null;


        strb.append("<").append(ISOMSG_TAG).append(">\n");

        // Fields are visited from 0 to getMaxField. Absent fields are skipped, and so are numbers
        // with no intMap entry, with a debug log.
        for (int i=0; i<=maxField; i++) {
            if (!isomsg.hasField(i)) continue;

            row = (TableRow)intMap.get(new Integer(i));
            if (row==null){
                logger.debug("id="+i+" cannot find mapping tag");
                continue;
            }

            // field tag
            String s = isomsg.getString(i);
            // getString returns null for a field held as a component, so the value is taken from
            // the component's own pack() output.
            if (s==null){
                // is iso composite field
                // 目前不支援iso composite field
		boolean isSupportMultipleLevel = false;
                if (isSupportMultipleLevel){
                    s = pack( (ISOMsg)isomsg.getComponent(i), intMap);
                    strb.append( s );
                }
                else{
                    strb.append("<").append(ISOFIELD_TAG).append(" ");
                    strb.append(NAME_ATTR).append("=\"").append(row.getName()).append("\" ");

                    if (row.isBinary()){
                        // Binary rows write the packed component bytes through ISOUtil.hexString
                        // and tag the element type="binary".
                        s = ISOUtil.hexString(isomsg.getComponent(i).pack());
                        strb.append(VALUE_ATTR).append("=\"").append(s).append("\" ");
                        strb.append(TYPE_ATTR).append("=\"").append(TYPE_BINARY).append("\" ");
                    }
                    else{
                        // Non-binary rows turn the packed bytes into a String and then write that
                        // string's bytes through ISOUtil.hexString, the same form asciiPackFilter
                        // gives.
                        s = new String(isomsg.getComponent(i).pack());
                        strb.append(VALUE_ATTR).append("=\"").append(ISOUtil.hexString(s.getBytes())).append("\" ");
                    }
                    strb.append("/>\n");
                }
            }
            else{
                strb.append("<").append(ISOFIELD_TAG).append(" ");
                strb.append(NAME_ATTR).append("=\"").append(row.getName()).append("\" ");

                // A binary row writes getString's value unchanged with type="binary". A non-binary
                // row writes its bytes through ISOUtil.hexString, which startElement reads back
                // with hex2byte.
                if (row.isBinary()){
                    strb.append(VALUE_ATTR).append("=\"").append(s).append("\" ");
                    strb.append(TYPE_ATTR).append("=\"").append(TYPE_BINARY).append("\" ");
                }
                else{
                    strb.append(VALUE_ATTR).append("=\"").append(ISOUtil.hexString(s.getBytes())).append("\" ");
                }
                strb.append("/>\n");
            }
        }


	//pack add field
        Hashtable addtable = c.getDestMsgProperties();
        // Extra properties go out as type="add" elements whose value is not hex-encoded (only
        // escaped for XML). Unpack puts them into the source properties, not into the message.
        if (addtable!=null && addtable.size()>0){
            // Hashtable enumeration order is unspecified, so the add elements come out in no fixed
            // order.
            Enumeration en = addtable.keys();
            String key = null;
            String value = null;
            while (en.hasMoreElements()){
                key = (String)en.nextElement();
                value = (String)addtable.get(key);

                strb.append("<").append(ISOFIELD_TAG).append(" ");
                strb.append(TYPE_ATTR).append("=\"").append(TYPE_ADD).append("\" ");
                strb.append(NAME_ATTR).append("=\"").append(StringUtil.escapeHtml(key)).append("\" ");
                strb.append(VALUE_ATTR).append("=\"").append(StringUtil.escapeHtml(value)).append("\" ");
                strb.append("/>\n");
            }

        }

        strb.append("</").append(ISOMSG_TAG).append(">");

        return strb.toString();
    }

    /**
     * Recursive form for composite fields: a component is written as a nested isomsg element, and
     * plain non-binary values go through asciiPackFilter.
     */
    private String pack(ISOMsg isomsg, Hashtable map) {
        StringBuffer strb = new StringBuffer();
        int maxField = isomsg.getMaxField();
        TableRow		row = null;

        strb.append("<").append(ISOMSG_TAG).append(">\n");

        for (int i=0; i<=maxField; i++) {
            if (!isomsg.hasField(i)) continue;

            row = (TableRow)map.get(new Integer(i));
            if (row==null){
                logger.debug("id="+i+" cannot find mapping tag");
                continue;
            }

            // field tag
            String s = isomsg.getString(i);
            if (s==null){
                // is iso composite field
                s = pack( (ISOMsg)isomsg.getComponent(i), map);
                strb.append( s );
            }
            else{
                strb.append("<").append(ISOFIELD_TAG).append(" ");
                strb.append(NAME_ATTR).append("=\"").append(row.getName()).append("\" ");

                if (row.isBinary()){
                    strb.append(VALUE_ATTR).append("=\"").append(isomsg.getString(i)).append("\" ");
                    strb.append(TYPE_ATTR).append("=\"").append(TYPE_BINARY).append("\" ");
                }
                else{
                    strb.append(VALUE_ATTR).append("=\"").append(asciiPackFilter(s)).append("\" ");
                }
                strb.append("/>\n");
            }
        }
        strb.append("</").append(ISOMSG_TAG).append(">");

        return strb.toString();
    }

    private String asciiPackFilter(String s){
        return ISOUtil.hexString(s.getBytes()) ;
    }

    /**
     * Reads a value written by asciiPackFilter back through ISOUtil.hex2byte; new String decodes
     * the bytes with the platform default charset.
     */
    private String asciiUnpackFilter(String value){
        return new String(ISOUtil.hex2byte(value));
    }

    /**
     * unpack the xml message into the context's ISOMsg
     * @param c Context
     * @throws ISOException
     * @return Context
     */
    public synchronized Context unpack(Context c, String ccxml) throws ISOException {

        // unpack is synchronized because msgctx, stk and the reader belong to this instance; two
        // concurrent parses would mix their messages.
        msgctx = c;

        try {
            // Clears leftovers from an earlier parse that failed partway, so the pop below sees
            // only this document's message.
            while (!stk.empty())
                stk.pop();

            Reader r = new CharArrayReader(ccxml.toCharArray());
            InputSource src = new InputSource(r);
            reader.parse(src);
            // An empty stack means no isomsg element was closed, for example a document whose root
            // is some other tag.
            if (stk.empty())
                throw new ISOException("error parsing");
            // The popped message replaces the context's ISO message; type="add" fields were
            // already put into the context's source properties during parsing.
            ISOMsg p = (ISOMsg) stk.pop();
            c.setIsoMsg(p);

			return c;
        } catch (ISOException e) {
            throw e;
        } catch (IOException e) {
            // IO and SAX failures are rewrapped as ISOException, carrying only the original
            // exception's toString.
            throw new ISOException(e.toString());
        } catch (SAXException e) {
            throw new ISOException(e.toString());
        }
    }

    public void startElement (String ns, String name,
        String qName, Attributes atts)
        throws SAXException
    {
        int fieldNumber = -1;
        // Tag names are matched against the local name ignoring case, so ISOMSG and isomsg behave
        // alike.
        if (name.equalsIgnoreCase(ISOMSG_TAG )) {
            ISOMsg msg = new ISOMsg ();
            stk.push (msg);
        }
        else if (name.equalsIgnoreCase(ISOFIELD_TAG )) {
            ISOMsg m = (ISOMsg) stk.peek ();
            String	tagname = atts.getValue(NAME_ATTR);
            String	value = atts.getValue(VALUE_ATTR);
            String	type  = atts.getValue(TYPE_ATTR);

            // A field needs both a name and a value; if either is missing, the whole parse aborts
            // with SAXException, which unpack turns into ISOException.
            if (tagname ==null || value==null){
                throw new SAXException("invalid field");
            }

            if (TYPE_ADD.equalsIgnoreCase(type)){
                msgctx.getSrcMsgProperties().put(tagname, value);
                return;
            }

            // Names not in tagMap are dropped with a debug log rather than failing the parse.
            if ( !tagMap.containsKey(tagname)) {
                logger.debug("TB_ISO8583CTL cannot find mapped id with tag=["+tagname+"].");
                return;
            }

            TableRow row = (TableRow)tagMap.get(tagname);
            fieldNumber = row.getId();
            // Field 48 is reconciled when the XML type and the TableRow disagree. A binary row
            // with no type still becomes a binary field, and a non-binary row marked binary
            // becomes a character field built from the decoded bytes.
            if (row.isBinary() && type==null && fieldNumber==48){
                m.set(new ISOBinaryField(fieldNumber, ISOUtil.hex2byte(value)));
            }
            else if (!row.isBinary() && TYPE_BINARY.equalsIgnoreCase(type) && fieldNumber==48){
                m.set(new ISOField(fieldNumber, new String(ISOUtil.hex2byte(value))));
            }
            else if (TYPE_BINARY.equalsIgnoreCase(type)){
                m.set(new ISOBinaryField(fieldNumber,
                                         ISOUtil.hex2byte(value.getBytes(), 0, value.length()/2)) );
            }
            else
                m.set (new ISOField (fieldNumber, asciiUnpackFilter(value)));
        }
    }

    public void endElement (String ns, String name, String qname)
        throws SAXException
    {
        if (name.equalsIgnoreCase(ISOMSG_TAG)) {
            // Every closing isomsg pops its message, but only the outermost one is pushed back. A
            // nested one is popped and not kept, so unpack gets only the top-level message.
            ISOMsg m = (ISOMsg) stk.pop();
            if (stk.empty())
                stk.push(m);
        }
    }


    public Hashtable getIntMap() {
        return intMap;
    }

    public void setIntMap(Hashtable intMap) {
        this.intMap = intMap;
    }

    public Hashtable getTagMap() {
        return tagMap;
    }

    public void setTagMap(Hashtable tagMap) {
        this.tagMap = tagMap;
    }

}
