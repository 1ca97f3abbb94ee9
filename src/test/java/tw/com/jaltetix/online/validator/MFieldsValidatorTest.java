/*
 * Checks MFieldsValidator on one 0100 message: with fields 2, 3, 7 and 11 all present checkRcode
 * holds, and after field 7 is unset a second validate on the same context makes it false.
 */
package tw.com.jaltetix.online.validator;

import java.util.Properties;

import junit.framework.TestCase;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.ISOMsg;

public class MFieldsValidatorTest extends TestCase {

    public void testValidate(){
        MFieldsValidator validator = new MFieldsValidator();
        Properties p = new Properties();
        p.put("0100", "2 3 7 11 ");
        validator.setFields(p);
        Context ctx = new Context();
        ISOMsg m = ctx.getIsoMsg();
        m.setMTI("0100");
        m.set(2, "2");
        m.set(3, "3");
        m.set(7, "7");
        m.set(11, "11");
        validator.validate(ctx);
        assertTrue(ctx.checkRcode());
        m.unset(7);
        validator.validate(ctx);
        assertFalse(ctx.checkRcode());
    }
}
