/*
 * Builds one static registry that maps each token id constant from ITkn to a TknCfg. Each entry
 * holds space-separated field names, widths paired with the names by position, optional fixed
 * values keyed by field name, and for some tokens a CTkn object. The constructor fills the
 * registry when the class initializes. createInstance then hands out new Tkn objects bound to the
 * registered entry, and setConfig can add or replace entries for the whole process, since every
 * caller shares the same static map.
 */
package tw.com.jaltetix.iso.token;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class TknFactory {
	private static final Logger logger = Logger.getLogger(TknFactory.class);
	/**
	 * Must be declared before tknFactory: static initializers run in textual order, so the
	 * constructor call below can fill this map only because it already exists.
	 */
	private static HashMap<String, TknCfg> config = new HashMap<String, TknCfg>();
	/**
	 * An eager singleton; creating it runs the constructor, which is the only place the built-in
	 * token layouts are registered.
	 */
	private static TknFactory tknFactory = new TknFactory();

	private TknFactory() {
		{//config token 0
			TknCfg headerToken = new TknCfg();
			headerToken.setNames("Eye-catcher User-FLD1 CNT Lgth");
			// The widths 1+1+5+5 total 12, the same fixed header length that TknMsg reads and
			// writes.
			headerToken.setLens("1 1 5 5");
			HashMap<String, String> fixValuesHt = new HashMap<String, String>();
			// Only the eye-catcher is fixed. TknMsg also requires a space as the second character,
			// which is the 1-wide User-FLD1.
			fixValuesHt.put("Eye-catcher", "&");
			headerToken.setFixValues(fixValuesHt);
			config.put(ITkn.HEADER_TOKEN, headerToken);
		}
		{//config token 1
			TknCfg tokenHeader = new TknCfg();
			tokenHeader.setNames("Eye-catcher Filler1 TKN-ID Lght Filler2");
			// The widths 1+1+2+5+1 give a 10-character token header.
			tokenHeader.setLens("1 1 2 5 1");
			HashMap<String, String> fixValuesTh = new HashMap<String, String>();
			fixValuesTh.put("Eye-catcher", "!");
			fixValuesTh.put("Filler1", " ");
			fixValuesTh.put("Filler2", " ");
			tokenHeader.setFixValues(fixValuesTh);
			config.put(ITkn.TOKEN_HEADER, tokenHeader);
		}

		{//config token 04
			TknCfg token04 = new TknCfg();
			// The entry is registered before it is filled. The map holds the reference, so the
			// setters below still change the registered entry.
			config.put(ITkn.TOKEN_04, token04);
			token04.setNames("Error-flg Filler1 Crd-very-flg Filler2 Complete-tk2-data Filler3");
			token04.setLens("1 11 1 5 1 1");

			HashMap<String, String> fixValues04 = new HashMap<String, String>();
			// Each fixed filler has exactly as many spaces as its field width: 11, 5 and 1.
			fixValues04.put("Filler1", "           ");
			fixValues04.put("Filler2", "     ");
			fixValues04.put("Filler3", " ");
			token04.setFixValues(fixValues04);
		}
		{//config token 06
			TknCfg token06 = new TknCfg();
			config.put(ITkn.TOKEN_06, token06);
			token06.setNames("T06_NEW_PIN_FRMT T06_NEW_PIN_OFST T06_PIN_CNT "
					+ "T06_NEW_PIN_SIZE T06_NEW_PIN1 T06_NEW_PIN2 T06_NCCC_STIP_IND T06_PVV_ON_CARD_FLG");
			token06.setLens("1 16 1 2 16 16 1 1");
		}
		{//config token 23
			TknCfg token23 = new TknCfg();
			config.put(ITkn.TOKEN_23, token23);
			token23.setNames("Track1 Format-code PAN Field-separator1 Cardholder-name "
					+ "Field-separator2 Expiration-date Service-code PVKI PVV Discretionary-data Reserved1"
					+ " CVV Reserved2 End-sentinel");
			// Track1 and Cardholder-name have width 0, unlike every other field; the remaining
			// widths sum to 51.
			token23.setLens("0 1 16 1 0 1 4 3 1 4 8 2 3 6 1");

			HashMap<String, String> fixValues23 = new HashMap<String, String>();
			fixValues23.put("Format-code", "B");
			fixValues23.put("Field-separator1", "^");
			fixValues23.put("Field-separator2", "^");
			// The fixed values match their widths: Reserved1 is 2 zeros and Reserved2 is 6.
			fixValues23.put("Reserved1", "00");
			fixValues23.put("Reserved2", "000000");
			fixValues23.put("End-sentinel", "?");
			token23.setFixValues(fixValues23);
			
			// Only tokens 23, B6, B2 and CE get a CTkn object in this constructor.
			token23.setCtkn(new CTkn23());
		}

		{//config token B6
			TknCfg tokenB6 = new TknCfg();
			config.put(ITkn.TOKEN_B6, tokenB6);
			tokenB6.setNames("ISS-SCRIPT-DATA-LGTH ISS-SCRIPT-DATA");
			// ISS-SCRIPT-DATA has width 0 and follows a 4-wide length field.
			tokenB6.setLens("4 0");
			tokenB6.setCtkn(new CTknB6());
		}
		{//config token B2
			TknCfg tokenB2 = new TknCfg();
			config.put(ITkn.TOKEN_B2, tokenB2);
			tokenB2
					.setNames("BIT-MAP USER-FLD1 CRYPTO-INF-DATA"
							+ " TVR ARQC AMT-AUTH AMT-OTHER AIP ATC"
							+ " TERM-CNTRY-CDE TERM-CRNCY-CDE TRAN-DAT TRAN-TYPE "
							+ "UNPREDICT-NUM ISS-APPL-DATA-LGTH APPL-DATA");
			// Sixteen widths for sixteen names. Each concatenated piece keeps a separating space,
			// so numbers such as 12 and 4 do not run together.
			tokenB2.setLens("4 4 2 10 16 12 12" + " 4 4 3 3 6 2"
					+ " 8 4 64");
			tokenB2.setCtkn(new CTknB2());
		}
		{//config token B3
			TknCfg tokenB3 = new TknCfg();
			config.put(ITkn.TOKEN_B3, tokenB3);
			tokenB3.setNames("BIT-MAP TERM-SER-NUM EMV-TERM-CAP USER-FLD1 US-FLD2 EMV-TERM-TYP APPL-VER-NUM CVM-RSLTS DF-NAME-LGTH DF-NAME");
			tokenB3.setLens("4 8 6 6 8 2 4 6 4 32");
		}
		{//config token B4
			TknCfg tokenB4 = new TknCfg();
			config.put(ITkn.TOKEN_B4, tokenB4);
			tokenB4
					.setNames("PT-SRV-ENTRY-MDE TERM-ENTRY-CAP LAST_EMV_STAT DATA_SUSPECT"
							+ " APPL-PAN-SEQ-NUM DEV-INFO RSN-ON-LINE-CDE ARQC-VERIFY USR-FLD1");
			tokenB4.setLens("3 1 1 1" + " 2 6 4 1 1");

			HashMap<String, String> fixValuesB4 = new HashMap<String, String>();
			// TERM-ENTRY-CAP is the only fixed field of this token.
			fixValuesB4.put("TERM-ENTRY-CAP", "5");
			tokenB4.setFixValues(fixValuesB4);
		}

		{//config token B5
			TknCfg tokenB5 = new TknCfg();
			config.put(ITkn.TOKEN_B5, tokenB5);
			tokenB5.setNames("ISS-AUTH-DATA-LGTH ARPC ISS-RESP-CDE INFO USER-FLD1");
			tokenB5.setLens("4 16 4 12 6");
		}
		{//config token BJ
			TknCfg tokenBJ = new TknCfg();
			config.put(ITkn.TOKEN_BJ, tokenBJ);
			tokenBJ
					.setNames("NUM-ISS-SCRIPT-RSLTS TBJ-FILLER ISS-SCRIPT-RSLTS-DATA");
			tokenBJ.setLens("1 1 80");

			HashMap<String, String> fixValuesBJ = new HashMap<String, String>();
			fixValuesBJ.put("TBJ-FILLER", " ");
			tokenBJ.setFixValues(fixValuesBJ);
		}
		{//config token C0
			TknCfg tokenC0 = new TknCfg();
			config.put(ITkn.TOKEN_C0, tokenC0);
			tokenC0
					.setNames("CVD-FLD FILLER1 MO-TO-EC FILLER2 CVD-FLD-PRESENT FILLER3 UCAF-AUTHN-COLL-IND FILLER4 CAVV-Results");
			// FILLER1 is 14 wide, matching the 14 spaces fixed below.
			tokenC0.setLens("4 14 1 2 1 1 1 1 1");

			HashMap<String, String> fixValuesC0 = new HashMap<String, String>();
			fixValuesC0.put("FILLER1", "              ");
			fixValuesC0.put("FILLER2", "  ");
			fixValuesC0.put("FILLER3", " ");
			fixValuesC0.put("FILLER4", " ");
			tokenC0.setFixValues(fixValuesC0);
		}
		{//config token C4
			TknCfg tokenC4 = new TknCfg();
			config.put(ITkn.TOKEN_C4, tokenC4);
			tokenC4.setNames("Term-Attend-Ind FILLER TC4-TERM-LOC-IND C/H-Present-Ind CRD-Present-Ind TC4-CRD-CAPTR-IND TC4-TXN-STAT-IND TC4-TXN-SEC-IND TC4-TXN-SEC-IND2 C/H-ACTVT-Ind Term-Input-CAP-Ind FILLER2");
			// Twelve one-character fields; neither filler gets a fixed value here.
			tokenC4.setLens("1 1 1 1 1 1 1 1 1 1 1 1");
		}
		{//config token C5
			TknCfg tokenC5 = new TknCfg();
			config.put(ITkn.TOKEN_C5, tokenC5);
			tokenC5
					.setNames("Merchant-ID Store-ID Transaction-ID Reference-ID Goods-ID "
							+ "Personal PIN EC-FLAG Order-Num Installment-Tx-Ind Installment-tx-resp_cde "
							+ "Filler Period-Number Down-Payment Installment-Payments Formality-Fee");
			// Sixteen fields, 144 characters in total.
			tokenC5.setLens("10 6 2 11 6 10 4 1 40 1 2 27 2 8 8 6");
		}
		{//config token C6
			TknCfg tokenC6 = new TknCfg();
			config.put(ITkn.TOKEN_C6, tokenC6);
			tokenC6.setNames("XID TRANS-STAIN-CAVV");
			tokenC6.setLens("40 40");
		}
		{//config token CE
			TknCfg tokenCE = new TknCfg();
			config.put(ITkn.TOKEN_CE, tokenCE);
			tokenCE.setNames("AUTHN-IND-FLG AUTHN-IND-DATA");
			tokenCE.setLens("2 200");
			tokenCE.setCtkn(new CTknCE());
		}
		{//config token CI
			TknCfg tokenCI = new TknCfg();
			config.put(ITkn.TOKEN_CI, tokenCI);
			tokenCI.setNames("TCI-Filler MC-ELEC-ACCPT-IND TCI-Filler2");
			// The widths sum to 70. Only the leading 52-wide filler is fixed, to 52 spaces.
			tokenCI.setLens("52 1 17");
			HashMap<String, String> fixValuesCI = new HashMap<String, String>();
			fixValuesCI.put("TCI-Filler", "                                                    ");
			tokenCI.setFixValues(fixValuesCI);
		}
		{//config token Q2
			TknCfg tokenQ2 = new TknCfg();
			config.put(ITkn.TOKEN_Q2, tokenQ2);
			tokenQ2.setNames("Offline-Indicator Terminal-serial-Number Visa-Chip-Condition-Code "
							+ "Authorization-Response-Code Transaction-Status-Information "
							+ "MC-Issuer-Authentication-Data CVM-Results Terminal-application-version-Number "
							+ "Transaction-Sequence-Counter ICC-Application-Version");
			// Ten fields, 74 characters in total.
			tokenQ2.setLens("1 8 1 2 4 34 6 4 10 4");
		}
		{//config token Q3
			TknCfg tokenQ3 = new TknCfg();
			config.put(ITkn.TOKEN_Q3, tokenQ3);
			tokenQ3
					.setNames("JCB-STIP-INST JCB-STIP-REASON JCB-STIP-REJ-REASON TQ3-FILER");
			tokenQ3.setLens("1 1 2 6");
			HashMap<String, String> fixValuesQ3 = new HashMap<String, String>();
			fixValuesQ3.put("TQ3-FILER", "      ");
			tokenQ3.setFixValues(fixValuesQ3);
		}

		{//config token W7
			TknCfg tokenW7 = new TknCfg();
			config.put(ITkn.TOKEN_W7, tokenW7);
			tokenW7.setNames("Length C/H-Serial-Number");
			// W7 and W8 share this layout: a 2-wide Length, then a 32-wide serial number.
			tokenW7.setLens("2 32");
		}
		{//config token W8
			TknCfg tokenW8 = new TknCfg();
			config.put(ITkn.TOKEN_W8, tokenW8);
			tokenW8.setNames("Length Merchant-Serial-Number");
			tokenW8.setLens("2 32");
		}
		{//config token WB
			TknCfg tokenWB = new TknCfg();
			config.put(ITkn.TOKEN_WB, tokenWB);
			tokenWB.setNames("BNET-EC-CERT-RQST BNET-EC-CERT-RESP");
			tokenWB.setLens("95 25");
		}
		{//config token WV
			TknCfg tokenWV = new TknCfg();
			config.put(ITkn.TOKEN_WV, tokenWV);
			tokenWV.setNames("VISA-EC-CERT-RQST");
			// WB (95+25) and WV both total 120 characters.
			tokenWV.setLens("120");
		}

	}

	/**
	 * Returns the instance built during class initialization, so the built-in entries already
	 * exist.
	 */
	public static TknFactory getInst() {
		return tknFactory;
	}

	/**
	 * Static, so it works without getInst; touching the class runs its static initializers first,
	 * so the registry is already filled. Unknown ids are logged and yield null, so callers must
	 * check the result.
	 */
	public static Tkn createInstance(String tknid) {

		if (config.containsKey(tknid)) {
			Tkn ret = new Tkn();
			ret.setId(tknid);
			// The Tkn gets the config object registered for the id, not a new one.
			ret.setCfg(config.get(tknid));
			return ret;

		} else {
			logger.error("unsuport token id:" + tknid);
			return null;
		}

	}

	public void setConfig(HashMap<String, TknCfg> map) {
		// putAll replaces entries with matching ids and adds new ones. Because the map is static,
		// every later createInstance in the process sees the change. A null map makes putAll throw
		// NullPointerException.
		config.putAll(map);
	}

	public TknCfg getTknCfg(String tknid) {
		// Returns null for an id that was never registered.
		return config.get(tknid);
	}
}
