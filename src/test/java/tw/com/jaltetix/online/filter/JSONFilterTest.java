/*
 * Exercises JSONFilter's delete mode twice, first keyed by Mti alone and then by Mti joined with
 * ProcCode, checking that only the listed fields leave the map.
 */
package tw.com.jaltetix.online.filter;

import java.util.HashMap;
import java.util.Properties;

import junit.framework.TestCase;

import tw.com.jaltetix.online.Context;

public class JSONFilterTest extends TestCase {

    public JSONFilterTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testProcess() {
        HashMap jsonMsg = new HashMap();
        jsonMsg.put("Mti", "0200");
        jsonMsg.put("ProcCode", "000000");
        jsonMsg.put("AcctIdFrom", "12345");
        jsonMsg.put("AcctIdTo", "5555");
        jsonMsg.put("NetData", "ssss");
        Context ctx = new Context();
        ctx.setJsonMsg(jsonMsg);
        JSONFilter filter = new JSONFilter();

        Properties np = new Properties();
        
        // With the default key field Mti the lookup key is 0200, which matches this entry.
        np.put("0200", "AcctIdFrom AcctIdTo NetData");
        filter.setTagsN(np);

        System.out.println("before>>\n" + jsonMsg);
        filter.process(ctx);
        System.out.println("after>>\n" + jsonMsg);

        assertTrue(jsonMsg.containsKey("Mti"));
        assertTrue(jsonMsg.containsKey("ProcCode"));
        assertFalse(jsonMsg.containsKey("AcctIdFrom"));
        assertFalse(jsonMsg.containsKey("AcctIdTo"));
        assertFalse(jsonMsg.containsKey("NetData"));

        // The key becomes 0200 followed by 000000, giving 0200000000.
        filter.setKeyName("Mti ProcCode");
        // Adding to np after setTagsN still takes effect, because the filter holds this same
        // Properties object.
        np.put("0200000000", "AcctIdFrom AcctIdTo NetData");
        // The removed fields are restored so the second pass has something to delete; the asserts
        // below confirm they are back first.
        jsonMsg.put("AcctIdFrom", "12345");
        jsonMsg.put("AcctIdTo", "5555");
        jsonMsg.put("NetData", "ssss");
        
        assertTrue(ctx.getJsonMsg().containsKey("AcctIdFrom"));
        assertTrue(ctx.getJsonMsg().containsKey("AcctIdTo"));
        assertTrue(ctx.getJsonMsg().containsKey("NetData"));
        
        System.out.println("before>>\n" + jsonMsg);
        filter.process(ctx);
        System.out.println("after>>\n" + jsonMsg);

        assertFalse(jsonMsg.containsKey("AcctIdFrom"));
        assertFalse(jsonMsg.containsKey("AcctIdTo"));
        assertFalse(jsonMsg.containsKey("NetData"));


    }

}
