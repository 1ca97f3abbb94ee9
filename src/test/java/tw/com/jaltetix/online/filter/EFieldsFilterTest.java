/*
 * Checks that EFieldsFilter copies the fields listed for MTI 0110 from a linked 0100 request into
 * the response. The request's fields 2 to 63 each hold their own number, and the response starts
 * with only field 39.
 */
package tw.com.jaltetix.online.filter;

import java.util.Properties;

import junit.framework.TestCase;
import junit.textui.TestRunner;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.DefMainMock;
import tw.com.jaltetix.online.ISOMsg;
import tw.com.jaltetix.util.ArraysUtil;

public class EFieldsFilterTest extends TestCase {
	public static void main(String[] args) {
		TestRunner.run(EFieldsFilterTest.class);
	}
	/**
	 * Test method for 'tw.com.jaltetix.online.filter.EFieldsFilter.process(Context)'
	 */
	public void testProcess() {
		DefMainMock.initResource();
		
		Context ctxReq = new Context();
		
		Context ctxResp = new Context();
		ctxResp.setOrgCtx(ctxReq);	
		
		ISOMsg reqMsg = ctxReq.getIsoMsg();
		reqMsg.setMTI("0100");
		for (int i = 2; i < 64; i++) {
			reqMsg.set(i, i+"");
		}
		
		ISOMsg respMsg = ctxResp.getIsoMsg();
		respMsg.setMTI("0110");
		respMsg.set(39,"00");
		
		EFieldsFilter filter = new EFieldsFilter();
		Properties p = new Properties();
		// The list is padded with spaces at both ends, so the test also exercises parsing of a
		// padded value.
		p.put("0110", " 2 3 6 7 11 12 13 22 35 ");
		filter.setFields(p);
		
		int[] ifields = ArraysUtil.toIntArray(p.getProperty("0110"));
		for (int i = 0; i < ifields.length; i++) {
			assertFalse(respMsg.hasField(ifields[i]));
		}
		
		filter.process(ctxResp);
		
		assertTrue(ctxResp.getIsoMsg().hasFields(ifields));
		
		// Copying must add the listed fields without disturbing field 39, which is not in the
		// list.
		assertTrue(ctxResp.getIsoMsg().hasField(39));
		
	}
}
