/*
 * Fills an ISO message, maps it into the context's JSON map with Mapper expressions, then
 * round-trips the context through JSONPackager. The check is that the JSON map comes back equal
 * and the unpacked context counts as a request.
 */
package tw.com.jaltetix.online.mapper;

import java.util.Arrays;

import junit.framework.TestCase;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.ISOMsg;
import tw.com.jaltetix.online.packager.JSONPackager;

public class MapperTest extends TestCase {

	/**
	 * An ISO message is mapped into the JSON map, which JSONPackager packs and unpacks again.
	 */
	public void testUnpackToJson() {
		Context ctx = new Context();
		ISOMsg m = ctx.getIsoMsg();
		m.setMTI("0200");
		m.set(3, "003000");
		m.set(22, "021");
		m.set(35, "4999370000013104=05121011899158945678");
		Mapper mapper = new Mapper();
		// The expressions read isomsg and ctx and write mapmsg. Field 22 is "021", three
		// characters long, so PosEntMode gets its first two, "02".
		mapper.setStringItems(Arrays.asList(new String[] {
				"mapmsg['Mti']=isomsg.getMTI()",
				"mapmsg['ProcCode']=isomsg.getString(3)",
				"if(isomsg.getString(22).length()==3){mapmsg['PosEntMode']=isomsg.getString(22).substring(0,2)}",
				"mapmsg['Pan']=ctx.getCreditCardNumber()" }));
		mapper.unpack(ctx);
		assertEquals("0200", ctx.getJsonMsg().get("Mti"));
		assertEquals("02", ctx.getJsonMsg().get("PosEntMode"));
		// The expected Pan is the part of field 35 before '='.
		assertEquals("4999370000013104", ctx.getJsonMsg().get("Pan"));

		JSONPackager p = new JSONPackager();
		// Unpack is given null as its first argument; only the packed bytes are supplied.
		Context ctx2 = p.unpack(null, p.pack(ctx));
		assertEquals(ctx.getJsonMsg(), ctx2.getJsonMsg());
		assertTrue(ctx2.isRequest());
	}
}
