/*
 * Rejects a message that lacks any field its MTI requires, using Properties that map an MTI to a
 * space-separated list of field numbers. Only the first missing field is logged and marks the
 * context with the configured response code, 8000 unless setRcode replaces it; an MTI with no
 * entry, or an empty entry, passes unchanged.
 */
package tw.com.jaltetix.online.validator;

import java.util.Properties;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IValidator;
import tw.com.jaltetix.util.ArraysUtil;

/*******************************************************************************
 *<pre>
 * for example: MTI=0100   2 3 7 11 need contain in incoming ISOMsg, or reject 
 * and setRcode(rcode)
 *</pre>
 ******************************************************************************/
public class MFieldsValidator implements IValidator{
	private static final Logger logger = Logger.getLogger(MFieldsValidator.class);
	private Properties fields = new Properties();
	private String rcode = "8000";  
	
	@Override
	public Context validate(Context ctx) {
		if (fields.size() > 0) {
		    String sFields = (String)fields.get(ctx.getIsoMsg().getMTI());
		    if (sFields != null && sFields.length() > 0) {
    		    // Fields are checked in list order, so the first missing number in the list is the
    		    // one reported.
    		    int iFields[] = ArraysUtil.toIntArray(sFields);
    		    for(int i = 0; i < iFields.length; i++){
    		        if (!ctx.getIsoMsg().hasField( iFields[i] ) ) {
    		            logger.warn("lack of field " + iFields[i]);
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
