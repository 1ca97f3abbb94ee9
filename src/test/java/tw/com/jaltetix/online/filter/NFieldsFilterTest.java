/*
 * Fills an 0100 message with fields 2 to 63 and configures NFieldsFilter to unset seven of them
 * for MTI 0100. It then checks that they are present before processing and absent after.
 */
package tw.com.jaltetix.online.filter;

import java.util.Properties;

import junit.framework.TestCase;
import junit.textui.TestRunner;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.ISOMsg;
import tw.com.jaltetix.util.ArraysUtil;

public class NFieldsFilterTest extends TestCase {
	public static void main(String[] args) {
		TestRunner.run(NFieldsFilterTest.class);
	}
	/**
	 * Test method for 'tw.com.jaltetix.online.filter.NFieldsFilter.process(Context)'
	 */
	public void testProcess() {
		Context ctx = new Context();
		
		ISOMsg m = ctx.getIsoMsg();
		m.setMTI("0100");
		
		for (int i = 2; i < 64; i++) {
			m.set(i, i+"");
		}
		
		// The loop's upper bound is exclusive, so 63 is the highest field set.
		assertTrue(m.getMaxField() == 63);
		
		NFieldsFilter filter = new NFieldsFilter();
		
		Properties p = new Properties();
		p.put("0100", "5 8 9 16 17 27 28");
		filter.setFields(p);
		
		int[] field = ArraysUtil.toIntArray(p.getProperty("0100"));
		
		assertTrue(m.hasFields(field));
		
		filter.process(ctx);
		
		for (int i = 0; i < field.length; i++) {
			assertFalse(m.hasField(field[i]));
		}
	}
}
