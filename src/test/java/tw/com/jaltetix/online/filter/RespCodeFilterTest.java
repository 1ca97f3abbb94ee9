/*
 * Checks that RespCodeFilter turns a field 39 of "05" into "00".
 */
package tw.com.jaltetix.online.filter;

import junit.framework.TestCase;

import tw.com.jaltetix.online.Context;

public class RespCodeFilterTest extends TestCase {

	public void testProcess() {
		Context ctx = new Context();
		ctx.getIsoMsg().set(39, "05");
		new RespCodeFilter().process(ctx);
		assertEquals("00", ctx.getIsoMsg().getString(39));
	}
}
