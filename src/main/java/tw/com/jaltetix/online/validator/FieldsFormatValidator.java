/*
 * Checks each present message field against a per-field character-class rule, setting the
 * context's response code to 8000 and stopping at the first field that fails. Rules come through
 * setFields as Properties mapping a field number to a three-character flag string; with no rules
 * every context passes unchanged.
 */
package tw.com.jaltetix.online.validator;

import java.util.Properties;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IValidator;
import tw.com.jaltetix.util.GenericChecker;

/****************************************************************************
 * 欄位格式檢查 (檢查每一個欄位的資料格式是否正確)
 ****************************************************************************/
public class FieldsFormatValidator implements IValidator{
	private static final Logger logger = Logger.getLogger(FieldsFormatValidator.class);
	private Properties fields = new Properties();
	private String rcode = "8000";
	
	@Override
	public Context validate(Context ctx) { 
		if (fields.size() > 0) {
			int max = ctx.getIsoMsg().getMaxField();
			String value = null;
			String type = null;
			boolean isA = false;
			boolean isN = false;
			boolean isS = false;
			boolean isOk = false;
			
			// Scans from field 2 up to the highest field present, inclusive; a field is checked
			// only when it both has a value and has a rule, so unlisted fields always pass.
			for(int i = 2; i <= max; i++){
			    value = ctx.getIsoMsg().getString(i);
				type = (String)fields.get(String.valueOf(i));
				if (value != null && type != null) {
				    // type flags: alpha, numeric, special characters
                    isA = type.charAt(0)=='1';
                    isN = type.charAt(1)=='1';
                    isS = type.charAt(2)=='1';  
                    // A rule shorter than three characters makes the charAt calls above throw
                    // StringIndexOutOfBoundsException; rule "010" runs the check with isA=false,
                    // isN=true, isS=false.
                    isOk = GenericChecker.checkFormat(value, isA, isN, isS);
                    if ( !isOk ){
                        String errmsg = "Field_%s Formate error. checkFormat(value=%s, isA=%s, isN=%s, isS=%s)";
                        logger.warn(String.format(errmsg, i, value, isA, isN, isS));
                        ctx.setRcode(rcode);
                        return ctx;
                    }
                }			   
			}
            return ctx;
		}
		return ctx;
	}

    public void setFields(Properties fields) {
        this.fields = fields;
    }
}
