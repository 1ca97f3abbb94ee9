/*
 * Rejects a JSON message that lacks a tag required for its MTI and processing code. Properties map
 * the Mti value joined directly to the ProcCode value onto a space-separated tag list; the first
 * absent tag is logged and sets the response code, 1181 unless setRcode replaces it. No entry, or
 * an empty one, means no check.
 */
package tw.com.jaltetix.online.validator;

import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IValidator;

/*******************************************************************************
 *<pre>
 * for example: "0100" + ProcCode == "150000"   tag "11" "12" need contain in incoming JSON message, or reject 
 * and setRcode(rcode)
 *</pre>
 ******************************************************************************/
public class MJsonTagValidator implements IValidator {

    private static final Logger logger = Logger.getLogger(MJsonTagValidator.class);
    private Properties fields = new Properties();
    private String rcode = "1181";

    @Override
    public Context validate(Context ctx) {
        if (fields.size() > 0) {
            HashMap<String, String> wsm = ctx.getJsonMsg();
            // For Mti "0100" and ProcCode "150000" the key is "0100150000"; an absent Mti or
            // ProcCode becomes the text "null" in the key.
            String key = wsm.get("Mti") + wsm.get("ProcCode");
            String sFields = (String)fields.get(key);
            if (sFields != null && sFields.length() > 0) {
                String[] tagArray = sFields.split(" ");
                for (int i = 0; i < tagArray.length; i++) {
                    if (!wsm.containsKey(tagArray[i])) {
                        logger.warn("lack of tag: "+tagArray[i]);
                        ctx.setRcode(rcode);
                        return ctx;
                    }
                }
            }
        }
        return ctx;
    }

    public void setFields(Properties fields) {
        this.fields = fields;
    }

    public void setRcode(String rcode) {
        this.rcode = rcode;
    }
}
