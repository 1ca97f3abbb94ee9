/*
 * JUnit 3 tests for TknMsg, checking that message strings unpack into tokens and pack back
 * unchanged, that tokens built through TknFactory and filled field by field can be packed, and
 * that unpacked fields read back through getToken and get hold the expected values. Each test
 * builds its own TknMsg, so no state passes between tests. Several tests have no assertion and
 * pass as long as no exception is thrown.
 */
package tw.com.jaltetix.iso.token;

import junit.framework.TestCase;

public class TknMsgTest extends TestCase{
    
	/**
	 * JUnit 3 uses the name passed to TestCase to pick which test method this instance runs.
	 */
	public TknMsgTest(String name) {
		super(name);
	}

	/**
	 * Nothing is prepared here; each test creates its own TknMsg and tokens.
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}
    
    /**
     * Unpacking and packing again must give back the same string, so every field width, padding
     * and length header has to be restored exactly.
     */
    public void testParse() throws Exception{
        // Each sample holds a single token, so map ordering cannot change the exact round trip.
        // CNT is 00002 and length = 12 + 10 + token body, e.g. 12 + 10 + 20 = 42 for token 04.
        String data[] = {
            "& 0000200042! 0400020 C           D       ",
			"& 0000200087! 2300065 B4938170000000001^NCCC TEST CARD"
					+ "^9801101543219999999900555000000?",
			"& 0000200180! B200158 7FF900008000000080002E6F37F01F06BFD40000007000000000000000007C000077158901010812009D039F8D000908020103A0000713890000000000000000000000000000000000000000000000",
			"& 0000200180! B200158 7FF900008080000080006EE0014F23C601E50000000800000000000000001C00000115890102020800E09C8C58000706010A03A0100000000000000000000000000000000000000000000000000000",
			"& 0000200180! B200158 7FF900008080000080006EE0014F23C601E50000000800000000000000001C00000115890102020800E09C8C58000807010104A01C0000000000000000000000000000000000000000000000000000",
			"& 0000200102! B300080 480000000000E0F0E020000000000000220000000000000020202020202020202020202020202020",
			"& 0000200042! B400020 05251000      15050 ",
			"& 0000200064! B500042 0010DE3539864CDC44153030000000000000N    3",
			"& 0000200048! C000026 123               1  1    ",
			"& 0000200130! B600108 005271189F180400000001860F8C1600000A8E08112233445566778872189F180400000002860F8C1E00000A8E089900AABBCCDDEEFF",
        };

        for (int i  = 0; i< data.length; i++){
            // A new TknMsg for each sample keeps each round trip apart from the one before it.
            TknMsg tknmsg = new TknMsg();
            tknmsg.unpack(data[i]);
            
            String pack = tknmsg.pack();
            assertEquals(data[ i], pack);
        }
    }
    
    
    
    
    /**
     * B2 and B3 are packed on their own and then together in one message; there is no assertion,
     * so the test checks only that packing succeeds.
     */
    public void testPack() throws Exception{
        TknMsg tknMsg = new TknMsg();
        Tkn token_B2 = TknFactory.createInstance("B2");
        Tkn token_B3 = TknFactory.createInstance("B3");
        
        // B2 token
        token_B2.set("ATC", "9F36");
        token_B2.set("TYPE", "B2_VSDC");
        token_B2.set("DERIV-KEY-INDEX", "");
        token_B2.set("CRYPTO-VER-NUM", "");
        token_B2.set("CRD-VERIF-RSLTS", "");
        token_B2.set("DAC", "");
        
        String pack = token_B2.pack();
        
        // B3
        token_B3.set("TERM-SER-NUM", "00000000");
        token_B3.set("EMV-TERM-CAP", "");
        token_B3.set("USER-FLD1", "000000");
        token_B3.set("US-FLD2", "00000000");
        token_B3.set("EMV-TERM-TYP", "");
        token_B3.set("APPL-VER-NUM", "");
        token_B3.set("CVM-RSLTS", "");
        // DF-NAME-LGTH and DF-NAME repeat the last characters of the B3 sample in testParse.
        token_B3.set("DF-NAME-LGTH", "22");
        token_B3.set("DF-NAME", "0000000000000020202020202020202020202020202020");
        
        pack = token_B3.pack();
        
        
        // These keys differ from the token ids, so getToken("B2") on this message would not find
        // the token; pack ignores the keys.
        tknMsg.setToken("Token_B2", token_B2);
		tknMsg.setToken("Token_B3", token_B3);
		tknMsg.pack();
        
    }
    
    
    /**
     * The test checks only that unpacking and the lookup by id do not throw; the returned token is
     * not used.
     */
    public void testUnpackTokenB2() throws Exception{
        // 12 + 10 + 158 = 180.
        String data = "& 0000200180! B200158 7FF900008080000080006EE0014F23C601E50000000800000000000000001C00000115890102020800E09C8C58000706010A03A0100000000000000000000000000000000000000000000000000000";
        TknMsg msg = new TknMsg();
        msg.unpack(data);
        
        // Unpack files each token under its two-character id, which is the key used here.
        msg.getToken("B2"); 
        
    }
    
    
    public void testUnpackTokenB3() throws Exception{
        // 12 + 10 + 80 = 102.
        String data = "& 0000200102! B300080 480000000000E0F0E020000000000000220000000000000020202020202020202020202020202020";
        TknMsg msg = new TknMsg();
        msg.unpack(data);
        
        msg.getToken("B3"); 
        
    }
    
    /**
     * Unlike testPack, the message key here matches the token id; both the token and the message
     * are printed rather than asserted.
     */
    public void testPackToken04() throws Exception{
        TknMsg msg = new TknMsg();
        Tkn token_04 = TknFactory.createInstance("04");
        
        token_04.set("Error-flg", "");
        token_04.set("Crd-very-flg", "");
        token_04.set("Complete-tk2-data", "1");
        
        String pack = token_04.pack();
        System.out.println("Token_04: "+pack);
        
        msg.setToken("04", token_04);
        msg.pack();
        
        System.out.println("TknMsg: "+ msg);
        
    }
    
    
    public void testUnpackToken04() throws Exception{
        // Error-flg is the first body character, here "C".
        String token04 = "& 0000200042! 0400020 C           D       ";
        TknMsg msg = new TknMsg();
        msg.unpack(token04);
        
        Tkn t4 = msg.getToken("04");
        
        
        //檢查cvc 錯誤狀況
		String cvcErrFlag = t4.get("Error-flg");
		assertEquals("C", cvcErrFlag);
        
    }

    /**
     * The four values add up to the 42-character B5 body of the testParse sample: 4 + 16 + 16 + 6
     * = 42.
     */
    public void testPackTokenB5() throws Exception{
    	TknMsg tknMsg = new TknMsg();
	    Tkn token_B5 = TknFactory.createInstance("B5");
        	
		String resp = "00";
		
		// B5
		token_B5.set("ISS-AUTH-DATA-LGTH", "0010");
		token_B5.set("ARPC", "DE3539864CDC4415");
		token_B5.set("VISA-ADDL-DATA", "3030000000000000");
		token_B5.set("USER-FLD1", "N    3");
		token_B5.pack();		
				
		tknMsg.setToken("Token_B5", token_B5);
	
		tknMsg.pack();    	
    }

    /**
     * The length and data fields are read and the length is parsed, but no assertion compares
     * them.
     */
    public void testUnpackTokenB6() throws Exception{
    	// "0052" is followed by 104 characters of script data: 4 + 104 = 108 for the token, and 12
    	// + 10 + 108 = 130 for the message.
    	String tokenB6 = "& 0000200130! B600108 005271189F180400000001860F8C160"
				+ "0000A8E08112233445566778872189F180400000002860F8C1E00000A8"
				+ "E089900AABBCCDDEEFF";
    	TknMsg msg = new TknMsg();
    	msg.unpack(tokenB6);
    	
    	Tkn B6 = msg.getToken("B6");

    	// Here the length field is "0052", which parses to 52, half of the 104 characters of
    	// script data.
    	String TB6_ISS_DATA_LGTH = B6.get("ISS-SCRIPT-DATA-LGTH");
		String issScriptData = B6.get("ISS-SCRIPT-DATA");
		
		// This throws NumberFormatException if the length field is not all digits.
		int len = Integer.parseInt(TB6_ISS_DATA_LGTH);

    }
 
    
    /**
     * Only the script data is set, the same 104 characters as in the B6 sample; the test passes if
     * packing does not throw.
     */
    public void testPackTokenB6() throws Exception{
    		TknMsg tknMsg = new TknMsg();
    	    Tkn token_B6 = TknFactory.createInstance("B6");
    	    
    		token_B6.set("ISS-SCRIPT-DATA","71189F180400000001860F8C1600000A8E08112233445566778872189F180400000002860F8C1E00000A8E089900AABBCCDDEEFF");
    		token_B6.pack();		
    				
    		tknMsg.setToken("Token_B6", token_B6);
    	
    		tknMsg.pack();    	
    }
    public void testUnpackTokenB6BeforeC0() throws Exception{
        // The script data ends where B6's header length says, and the C0 token after it is read
        // on its own: 12 + 10 + 108 + 10 + 26 = 166.
        String data = "& 0000300166! B600108 005271189F180400000001860F8C160"
                + "0000A8E08112233445566778872189F180400000002860F8C1E00000A8"
                + "E089900AABBCCDDEEFF! C000026 123               1  1    ";
        TknMsg msg = new TknMsg();
        msg.unpack(data);
        // 104 is the 108-character body less the 4 length digits.
        assertEquals(104, msg.getToken("B6").get("ISS-SCRIPT-DATA").length());
        // CVD-FLD is the first four characters of the C0 body, and its trailing space is kept.
        assertEquals("123 ", msg.getToken("C0").get("CVD-FLD"));
    }

    public void testUnpackTokenCEBeforeC0() throws Exception{
        // 12 + 10 + 34 + 10 + 26 = 92.
        String data = "& 0000300092! CE00034 0199999999919999999991999999999199"
                + "! C000026 123               1  1    ";
        TknMsg msg = new TknMsg();
        msg.unpack(data);
        // The 34-character body is "01" followed by these 32 characters: 2 + 32 = 34.
        assertEquals("99999999919999999991999999999199", msg.getToken("CE").get("AUTHN-IND-DATA"));
        assertEquals("123 ", msg.getToken("C0").get("CVD-FLD"));
    }

    public void testRepackTokenB2OfNoLayout() throws Exception{
        // Application data of length 5 whose leading length 04 names no chip layout packs back
        // as it came.
        String data = "& 0000200180! B200158 7FF900008080000080006EE0014F23C601E50000000800000000000000001C00000115890102020800E09C8C58"
                + "00050401020304000000000000000000000000000000000000000000000000000000";
        TknMsg msg = new TknMsg();
        msg.unpack(data);
        // The whole message must come back unchanged, including the application data that follows
        // the length 0005.
        assertEquals(data, msg.pack());
    }

    /**
     * Passes if the C0 sample unpacks without throwing; no field is checked.
     */
    public void testUnpackTokenC0() throws Exception{
        String data = "& 0000200048! C000026 123               1  1    ";
        TknMsg msg = new TknMsg();
        msg.unpack(data);
    }
    
    public void testPackTokenC0() throws Exception{
        TknMsg tknMsg = new TknMsg();
        Tkn token_C0 = TknFactory.createInstance("C0");
        
        // C0
        token_C0.set("CVD-FLD", "123 "); // 4
   		token_C0.set("MO-TO-EC", "1"); // 1
   		token_C0.set("CVD-FLD-PRESENT", "1"); // 1
   		token_C0.set("UCAF-AUTHN-COLL-IND", " "); // 1
   		token_C0.set("CAVV-Results", " "); // 1
        
        
        String pack = token_C0.pack();
        System.out.println("Token_C0: "+pack);

        // The key matches the id, so getToken("C0") on this message would find the token.
        tknMsg.setToken("C0", token_C0);
        tknMsg.pack();
        System.out.println(tknMsg);
    }
    public void testUnpackTokenCE() throws Exception,  StringIndexOutOfBoundsException {
		// The body is 34 characters, against the 2 + 200 widths configured for CE.
		String data = "& 0000200056! CE00034 0199999999919999999991999999999199";

		// No assertion follows; the test passes if unpacking the short body and looking up CE do
		// not throw.
		TknMsg msg = new TknMsg();
		msg.unpack(data);
		msg.getToken("CE");
	}
}
