/*
 * Runs four validators against hand-built contexts. Each case first checks a passing input with
 * checkRcode, then checks the response code that a failing input sets.
 */
package tw.com.jaltetix.online.validator;

import java.util.Properties;

import junit.framework.TestCase;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.ISOMsg;
import tw.com.jaltetix.online.controller.MgmtController;

public class ValidatorTest extends TestCase {

	public void testFieldsFormat() {
		FieldsFormatValidator v = new FieldsFormatValidator();
		Properties p = new Properties();
		// Field 11 gets the format "010". "000123" passes, while "00012A" with a letter gives
		// 8000.
		p.put("11", "010");
		v.setFields(p);
		Context ctx = new Context();
		ctx.getIsoMsg().set(11, "000123");
		v.validate(ctx);
		assertTrue(ctx.checkRcode());
		ctx.getIsoMsg().set(11, "00012A");
		v.validate(ctx);
		assertEquals("8000", ctx.getRcode());
	}

	public void testMJsonTag() {
		MJsonTagValidator v = new MJsonTagValidator();
		Properties p = new Properties();
		// The key is the Mti followed by the ProcCode set below, "0100" and "150000". The listed
		// Stan is absent, so 1181 is expected.
		p.put("0100150000", "Pan Stan");
		v.setFields(p);
		Context ctx = new Context();
		ctx.getJsonMsg().put("Mti", "0100");
		ctx.getJsonMsg().put("ProcCode", "150000");
		ctx.getJsonMsg().put("Pan", "4999370000013104");
		v.validate(ctx);
		assertEquals("1181", ctx.getRcode());
	}

	public void testSignOff() {
		SignOffValidator v = new SignOffValidator();
		MgmtController mgmt = new MgmtController();
		v.setNetMgmt(mgmt);
		Context ctx = new Context();
		mgmt.setPassiveSignOff(false);
		v.validate(ctx);
		assertTrue(ctx.checkRcode());
		// The same context is validated again after passive sign-off is turned on.
		mgmt.setPassiveSignOff(true);
		v.validate(ctx);
		mgmt.setPassiveSignOff(false);
		assertEquals(SignOffValidator.SIGN_OFF, ctx.getRcode());
	}

	public void testTrack2() {
		Track2Validator v = new Track2Validator();
		Context ctx = new Context();
		ISOMsg m = ctx.getIsoMsg();
		m.setMTI("0100");
		m.set(2, "4999370000013104");
		m.set(14, "0512");
		m.set(35, "4999370000013104=05121011899158945678");
		v.validate(ctx);
		assertTrue(ctx.checkRcode());
		// Field 14 "0512" matches the four digits after '=' in track 2; "0612" does not.
		m.set(14, "0612");
		v.validate(ctx);
		assertEquals(Track2Validator.TRACK2_EXPIREDDATE_UNMATCH, ctx.getRcode());
	}
}
