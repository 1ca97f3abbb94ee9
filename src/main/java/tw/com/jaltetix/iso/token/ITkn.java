/*
 * Defines the shared vocabulary for ISO message tokens. It declares string constants that name the
 * fields inside each token type, the token ids, and the two-method contract that token objects
 * implement. The constants are grouped by token id. At run time only their values matter, not
 * their Java names, because Tkn keeps fields in a HashMap keyed by those exact strings. Many
 * values repeat across groups, so constants from different groups can address the same field.
 * unpack reads a token from a string at an offset and returns where reading stopped, and pack
 * produces the token text.
 */
package tw.com.jaltetix.iso.token;

import tw.com.jaltetix.online.TxException;

/**
 * Implementations are read with unpack and written back with pack; Tkn is the implementation shown
 * here, and it keeps field values under plain string keys like the ones declared below.
 */
public interface ITkn {
	
	/**
	 * When passed to Tkn.get or Tkn.set, each value here is an exact, case-sensitive HashMap key,
	 * so "Lght" below is a different key from the "LGTH" used by the B2 groups and EMV_9F10_0.
	 */
	public static final String CNT = "CNT";//token counter
	public static final String TKN_ID = "TKN-ID";//tkn id
	public static final String LGHT = "Lght";//stored tkn length


	/**
	 * The hexadecimal suffix in each EMV_ Java name is not part of the key; for example EMV_9F02
	 * and TB2_AMT_AUTH are both "AMT-AUTH", so either constant reads or writes the same entry of a
	 * token's map.
	 */
	public static final String EMV_5F2A 		= "TERM-CRNCY-CDE";
	public static final String EMV_82 			= "AIP";
	public static final String EMV_84 			= "DF-NAME";
	public static final String EMV_95 			= "TVR";
	public static final String EMV_9A 			= "TRAN-DAT";
	public static final String EMV_9C 			= "TRAN-TYPE";
	public static final String EMV_9F02 		= "AMT-AUTH";
	public static final String EMV_9F03 		= "AMT-OTHER";
	public static final String EMV_9F08 		= "APPL-VER-NUM";
	/**
	 * The four EMV_9F10_ constants split one suffix into separate keys, each equal to the B2 key
	 * of the same spelling, so they address separate entries only in a token whose configured
	 * names include them.
	 */
	public static final String EMV_9F10_0 		= "LGTH";
	public static final String EMV_9F10_1 		= "DERIV-KEY-INDEX";
	public static final String EMV_9F10_2 		= "CRYPTO-VER-NUM";
	public static final String EMV_9F10_3 		= "CRD-VERIF-RSLTS";	
	public static final String EMV_9F1A 		= "TERM-CNTRY-CDE";
	public static final String EMV_9F26			= "ARQC";
	public static final String EMV_9F27			= "CRYPTO-INF-DATA";
	/**
	 * "EMV-TERM-CAP" is also the value of TB3_TERM_CAP, and EMV_9F34 and EMV_9F35 match
	 * TB3_CVM_RSLTS and TB3_EMV_TERM_TYP, so these three keys are shared with the B3 group rather
	 * than the B2 groups.
	 */
	public static final String EMV_9F33 		= "EMV-TERM-CAP";
	public static final String EMV_9F34			= "CVM-RSLTS";
	public static final String EMV_9F35			= "EMV-TERM-TYP";
	public static final String EMV_9F36			= "ATC";
	public static final String EMV_9F37			= "UNPREDICT-NUM";

	
	// 04

	public static final String T04_COMPLETE_TK2DATA = "Complete-tk2-data";
	/**
	 * Mixed-case values such as "Filler1" are separate keys from the upper-case "FILLER1" of the
	 * C0 group; a Tkn map only holds its own token's fields, so equal spellings in different
	 * groups never collide across tokens.
	 */
	public static final String T04_CRD_VERY_FLG = "Crd-very-flg";
	public static final String T04_ERROR_FLG = "Error-flg";
	public static final String T04_FILLER1 = "Filler1";
	public static final String T04_FILLER2 = "Filler2";
	public static final String T04_FILLER3 = "Filler3";
	
	//---------------- token 06--------------------------------
	public static final String T06_NEW_PIN_FRMT = "T06_NEW_PIN_FRMT";
	/**
	 * Unlike most groups, each T06 value repeats its own constant name, prefix included, so none
	 * of these keys coincides with a key from another group.
	 */
	public static final String T06_NEW_PIN_OFST = "T06_NEW_PIN_OFST";
	public static final String T06_PIN_CNT = "T06_PIN_CNT";
	public static final String T06_NEW_PIN_SIZE = "T06_NEW_PIN_SIZE";
	public static final String T06_NEW_PIN1 = "T06_NEW_PIN1";
	public static final String T06_NEW_PIN2 = "T06_NEW_PIN2";
	public static final String T06_NCCC_STIP_IND = "T06_NCCC_STIP_IND";
	public static final String T06_PVV_ON_CARD_FLG = "T06_PVV_ON_CARD_FLG";
	
	// 23

	public static final String T23_CARDHOLDER_NAME = "Cardholder-name";
	/**
	 * Declaration order here has no effect on parsing; Tkn reads body fields in the order of the
	 * names configured in its TknCfg.
	 */
	public static final String T23_CVV = "CVV";
	public static final String T23_DISCRETIONARY_DATA = "Discretionary-data";
	public static final String T23_END_SENTINEL = "End-sentinel";
	public static final String T23_EXPIRATION_DATE = "Expiration-date";
	public static final String T23_FIELDSEPARATOR1 = "Field-separator1";
	public static final String T23_FIELDSEPARATOR2 = "Field-separator2";
	public static final String T23_FORMAT_CODE = "Format-code";
	public static final String T23_PAN = "PAN";
	public static final String T23_PVKI = "PVKI";
	public static final String T23_PVV = "PVV";
	public static final String T23_RESERVED1 = "Reserved1";
	public static final String T23_RESERVED2 = "Reserved2";
	public static final String T23_SERVICE_CODE = "Service-code";
	public static final String T23_TRACK1 = "Track1";

//--------------- C0 token ----------------------//	
	public static final String TC0_CAVV_RESULT = "CAVV-Results";
	/**
	 * The C0 group's CAVV constant has a singular Java name but the key "CAVV-Results" with a
	 * capital R; a configured field name must match that spelling exactly to be found.
	 */
	public static final String TC0_CVD_FLD = "CVD-FLD";
	public static final String TC0_CVD_FLD_PRESENT = "CVD-FLD-PRESENT";
	/**
	 * The four C0 filler keys differ only in their digit, and "FILLER2" is also the value of
	 * TC4_FILLER2.
	 */
	public static final String TC0_FILLER1 = "FILLER1";
	public static final String TC0_FILLER2 = "FILLER2";
	public static final String TC0_FILLER3 = "FILLER3";
	public static final String TC0_FILLER4 = "FILLER4";
	public static final String TC0_UCAF_AUTHN_COLL_IND = "UCAF-AUTHN-COLL-IND";
	public static final String TC0_MOTO_EC = "MO-TO-EC";
	// -------------C4 token-----------------
	public static final String TC4_TXN_SEC_IND = "TC4-TXN-SEC-IND";
	/**
	 * Some C4 values carry a "TC4-" prefix and some do not; of the unprefixed ones, "FILLER2" is
	 * shared with TC0_FILLER2.
	 */
	public static final String TC4_TXN_SEC_IND2 = "TC4-TXN-SEC-IND2";
	public static final String TC4_TXN_STAT_IND = "TC4-TXN-STAT-IND";
	public static final String TC4_TERM_LOC_IND = "TC4-TERM-LOC-IND";
	public static final String TC4_CRD_CAPTR_IND = "TC4-CRD-CAPTR-IND";
	/**
	 * Keys may contain a slash, as in "C/H-ACTVT-Ind"; HashMap treats it as an ordinary character.
	 */
	public static final String TC4_CH_ACTVT_IND = "C/H-ACTVT-Ind";
	public static final String TC4_CH_PRESENT_IND = "C/H-Present-Ind";
	public static final String TC4_CRD_PRESENT_IND = "CRD-Present-Ind";
	/**
	 * TC4_FILLER is "FILLER" with no digit and in upper case, while TC5_FILLER is "Filler", so the
	 * two are different keys.
	 */
	public static final String TC4_FILLER = "FILLER";
	public static final String TC4_FILLER2 = "FILLER2";
	public static final String TC4_TERM_ATTEND_IND = "Term-Attend-Ind";
	public static final String TC4_TERM_INPUT_CAP_IND = "Term-Input-CAP-Ind";
	
	// ---------------C5-------------------
    public static final String TC5_DOWN_PAYMENT = "Down-Payment";
    /**
     * C5 keys mostly use hyphenated mixed case, as in "EC-FLAG" and "Down-Payment"; lookups must
     * reproduce the case exactly.
     */
    public static final String TC5_EC_FLAG = "EC-FLAG";
    public static final String TC5_FILLER = "Filler";
    public static final String TC5_FORMALITY_FEE = "Formality-Fee";
    public static final String TC5_GOODSID = "Goods-ID";
    public static final String TC5_INSTALLMENT_PAYMENTS = "Installment-Payments";
    public static final String TC5_INSTALLMENT_TX_IND = "Installment-Tx-Ind";
    /**
     * This key mixes hyphens and an underscore, "Installment-tx-resp_cde", so any configured name
     * must use the same characters.
     */
    public static final String TC5_INSTALLMENT_TX_RESP_CDE = "Installment-tx-resp_cde";
    /**
     * TC5_MerchantID and TC5_OrderNum use mixed-case Java names but follow the same hyphenated key
     * style as the rest of the group.
     */
    public static final String TC5_MerchantID = "Merchant-ID";
    public static final String TC5_OrderNum = "Order-Num";
    public static final String TC5_PERIOD_NUMBER = "Period-Number";
    public static final String TC5_PERSONAL = "Personal";
    public static final String TC5_PIN = "PIN";
    public static final String TC5_REFERENCEID = "Reference-ID";
    public static final String TC5_STOREID = "Store-ID";
    public static final String TC5_TRANSACTIONID = "Transaction-ID";
    
    // -------------C6---------------------------
    public static final String TC6_TRANS_STAIN_CAVV = "TRANS-STAIN-CAVV";
    public static final String TC6_XID = "XID";
    
    // ------------- Q2 -----------------------
    public static final String TQ2_AUTH_RESP_CODE  = "Authorization-Response-Code";//2 ANS	Authorization Response Code
	/**
	 * Q2 keys spell out whole words, so "CVM-Results" here is a different key from the "CVM-RSLTS"
	 * shared by EMV_9F34 and TB3_CVM_RSLTS.
	 */
	public static final String TQ2_CVM_RESULT  = "CVM-Results";//6 B	Cardholder Verification Method Results
	public static final String TQ2_ICC_APP_VER  = "ICC-Application-Version";//8 ANS	For MC Only. Card Profile Version Number Assigned by MC
	public static final String TQ2_MC_ISS_AUTH_DATA  = "MC-Issuer-Authentication-Data";//48	B	Included in Response only when present in Request. For MC Only. Receives ARQC from ICC and sends to ICC for approved.
	public static final String TQ2_OFFLINE_INDICATOR = "Offline-Indicator";//5	N	Bit Mask -- Should be zero'd. See Notes
	public static final String TQ2_TERMINAL_APP_VER_NBR  = "Terminal-application-version-Number";//4	ANS	Software Version
	public static final String TQ2_TERMINAL_SN  = "Terminal-serial-Number";//8	ANS	Terminal Serial Number
	public static final String TQ2_TX_SQN_COUNTER  = "Transaction-Sequence-Counter";//8	B	Transaction Sequence Counter
	public static final String TQ2_TX_STATUS_INFO  = "Transaction-Status-Information";//4	B	Transmit If Available for Visa Accounts
	public static final String TQ2_VCHIP_CND_CODE = "Visa-Chip-Condition-Code";//1 ANS Visa Chip Condition Code. Only for Visa
	
	// ----------------W7-------------------------
	public static final String TW7_CH_SN = "C/H-Serial-Number";//25	ANS	For Info Only
	/**
	 * TW7_LENGTH and TW8_LENGTH share the key "Length"; each token keeps its own map, so they meet
	 * only if one token configures both, and both differ from "LGTH" and "Lght".
	 */
	public static final String TW7_LENGTH = "Length";//4	N	For Info Only
	
	// -------------W8---------------------
	public static final String TW8_LENGTH = "Length";
	public static final String TW8_MERCHANT_SN = "Merchant-Serial-Number";//15	ANS	For Info Only
	
	// -------------WV--------------------
	public static final String TWV_VISA_EC_CERT_RQST = "VISA-EC-CERT-RQST";
	
	// --------------WB-------------------------
	public static final String TWB_BNET_EC_CERT_RESP = "BNET-EC-CERT-RESP";
	/**
	 * WB has separate request and response keys, so a response can be set on the same token
	 * without overwriting the request value.
	 */
	public static final String TWB_BNET_EC_CERT_RQST = "BNET-EC-CERT-RQST";

	//------------- B6------------------------
	public static final String TB6_ISS_SCRIPT_DATA_LGTH = "ISS-SCRIPT-DATA-LGTH";
	/**
	 * The B6 pair links a length with its data only through configuration; Tkn itself takes each
	 * field's width from TknCfg or leaves parsing to a custom CTkn.
	 */
	public static final String TB6_ISS_SCRIPT_DATA = "ISS-SCRIPT-DATA";
	
	//-------------BJ------------------------
	public static final String TBJ_NUM_ISS_SCRIPT_RSLTS = "NUM-ISS-SCRIPT-RSLTS";//1	ANS	Amount of the Tag(72h)
	/**
	 * The "TBJ-" prefix keeps this filler key apart from the other filler keys in the interface.
	 */
	public static final String TBJ_FILLER = "TBJ-FILLER";//1	ANS	Filler
	public static final String TBJ_ISS_SCRIPT_RSLTS_DATA = "ISS-SCRIPT-RSLTS-DATA";//72	B	Raw data received from the Amount of the Tag(72h)
	
	//-----------CE--------------------------
	public static final String TCE_AUTHN_IND_FLG = "AUTHN-IND-FLG";
	public static final String TCE_AUTHN_IND_DATA = "AUTHN-IND-DATA";
	
	//------------CI-----------------------
	public static final String TCI_FILLER = "TCI-Filler";
	/**
	 * Both CI filler keys carry a "TCI-" prefix, so they never match C0, C4 or C5 filler names.
	 */
	public static final String TCI_MC_ELEC_ACCPT_IND = "MC-ELEC-ACCPT-IND";
	public static final String TCI_FILLER2 = "TCI-Filler2";
	
	//------------Q3---------------------
	public static final String TQ3_JCB_STIP_INST = "JCB-STIP-INST";//1	N	8--- Transaction was processed successfully - Default
	public static final String TQ3_JCB_STIP_REASON = "JCB-STIP-REASON";//2	AN	Reason code for the transaction
	public static final String TQ3_JCB_STIP_REJ_REASON = "JCB-STIP-REJ-REASON";//2	AN	Reason for rejection.
	/**
	 * The key is spelled "TQ3-FILER" with one L; using the constant rather than retyping the
	 * string keeps lookups matching.
	 */
	public static final String TQ3_FILLER = "TQ3-FILER";//46	AN	Filler
	
	// ---------------  TB2 token ----------------
	public static final String TB2_AIP 						= "AIP";
	/**
	 * The four B2 groups (TB2, TB2J, TB2M, TB2VSDC) reuse the same key strings, so one group's
	 * constants read the matching field of another; CNTR and TYPE are declared only in TB2, and
	 * DAC only in TB2 and TB2M.
	 */
	public static final String TB2_AMT_AUTH 				= "AMT-AUTH";
	public static final String TB2_AMT_OTHER 				= "AMT-OTHER";
	public static final String TB2_ARQC 					= "ARQC";
	public static final String TB2_ATC 						= "ATC";
	/**
	 * "BIT-MAP" is also the key of TB3_BITMAP and of the other B2 groups.
	 */
	public static final String TB2_BITMAP 					= "BIT-MAP";
	public static final String TB2_CRD_VERIF_RSLTS 			= "CRD-VERIF-RSLTS";
	public static final String TB2_CRYPTO_INF_DATA 			= "CRYPTO-INF-DATA";
	public static final String TB2_CRYPTO_VER_NUM 			= "CRYPTO-VER-NUM";
	public static final String TB2_DERIV_KEY_INDEX 			= "DERIV-KEY-INDEX";
	public static final String TB2_INFO 					= "INFO";
	public static final String TB2_ISS_APPL_DATA_LGTH 		= "ISS-APPL-DATA-LGTH";
	public static final String TB2_APPL_DATA 				= "APPL-DATA";
	public static final String TB2_LGTH 					= "LGTH";
	public static final String TB2_TERM_CNTRY_CDE 			= "TERM-CNTRY-CDE";
	public static final String TB2_TERM_CRNCY_CDE 			= "TERM-CRNCY-CDE";
	public static final String TB2_TRAN_DAT 				= "TRAN-DAT";
	public static final String TB2_TRAN_TYPE 				= "TRAN-TYPE";
	public static final String TB2_TVR 						= "TVR";
	public static final String TB2_UNPREDICT_NUM 			= "UNPREDICT-NUM";
	public static final String TB2_USERFLD1 				= "USER-FLD1";
	public static final String TB2_DAC 						= "DAC";
	public static final String TB2_CNTR 					= "CNTR";
	public static final String TB2_TYPE 					= "TYPE";
	
	// ---------------  TB2J token ----------------
	public static final String TB2J_AIP						= "AIP";
	public static final String TB2J_AMT_AUTH 				= "AMT-AUTH";
	public static final String TB2J_AMT_OTHER 				= "AMT-OTHER";
	public static final String TB2J_ARQC 					= "ARQC";
	public static final String TB2J_ATC 					= "ATC";
	public static final String TB2J_BITMAP 					= "BIT-MAP";
	public static final String TB2J_CRD_VERIF_RSLTS 		= "CRD-VERIF-RSLTS";
	public static final String TB2J_CRYPTO_INF_DATA 		= "CRYPTO-INF-DATA";
	public static final String TB2J_CRYPTO_VER_NUM 			= "CRYPTO-VER-NUM";
	public static final String TB2J_DERIV_KEY_INDEX 		= "DERIV-KEY-INDEX";
	public static final String TB2J_INFO 					= "INFO";
	public static final String TB2J_ISS_APPL_DATA_LGTH 		= "ISS-APPL-DATA-LGTH";
	/**
	 * Despite their different Java names, TB2J_JCB_APPL_DATA, TB2M_MCPA_APPL_DATA and
	 * TB2VSDC_VISA_APPL_DATA all hold "APPL-DATA", the same key as TB2_APPL_DATA.
	 */
	public static final String TB2J_JCB_APPL_DATA 			= "APPL-DATA";
	public static final String TB2J_LGTH 					= "LGTH";
	public static final String TB2J_TERM_CNTRY_CDE 			= "TERM-CNTRY-CDE";
	public static final String TB2J_TERM_CRNCY_CDE 			= "TERM-CRNCY-CDE";
	public static final String TB2J_TRAN_DAT 				= "TRAN-DAT";
	public static final String TB2J_TRAN_TYPE 				= "TRAN-TYPE";
	public static final String TB2J_TVR 					= "TVR";
	public static final String TB2J_UNPREDICT_NUM 			= "UNPREDICT-NUM";
	public static final String TB2J_USERFLD1 				= "USER-FLD1";
	
	// ---------------  TB2M token ----------------
	public static final String TB2M_AIP                   = "AIP";
	public static final String TB2M_AMT_AUTH              = "AMT-AUTH";
	public static final String TB2M_AMT_OTHER             = "AMT-OTHER";
	public static final String TB2M_ARQC                  = "ARQC";
	public static final String TB2M_ATC                   = "ATC";
	public static final String TB2M_BITMAP                = "BIT-MAP";
	public static final String TB2M_CRD_VERIF_RSLTS       = "CRD-VERIF-RSLTS";
	public static final String TB2M_CRYPTO_INF_DATA       = "CRYPTO-INF-DATA";
	public static final String TB2M_CRYPTO_VER_NUM        = "CRYPTO-VER-NUM";
	public static final String TB2M_DAC                   = "DAC";
	public static final String TB2M_DERIV_KEY_INDEX       = "DERIV-KEY-INDEX";
	public static final String TB2M_INFO                  = "INFO";
	public static final String TB2M_ISS_APPL_DATA_LGTH    = "ISS-APPL-DATA-LGTH";
	public static final String TB2M_LGTH                  = "LGTH";
	public static final String TB2M_MCPA_APPL_DATA        = "APPL-DATA";
	public static final String TB2M_TERM_CNTRY_CDE        = "TERM-CNTRY-CDE";
	public static final String TB2M_TERM_CRNCY_CDE        = "TERM-CRNCY-CDE";
	public static final String TB2M_TRAN_DAT              = "TRAN-DAT";
	public static final String TB2M_TRAN_TYPE             = "TRAN-TYPE";
	public static final String TB2M_TVR                   = "TVR";
	public static final String TB2M_UNPREDICT_NUM         = "UNPREDICT-NUM";
	public static final String TB2M_USERFLD1              = "USER-FLD1";
	
	// ---------------  TB2VSDC token ----------------
	
	public static final String TB2VSDC_AIP                     = "AIP";
	public static final String TB2VSDC_AMT_AUTH                = "AMT-AUTH";
	public static final String TB2VSDC_AMT_OTHER               = "AMT-OTHER";
	public static final String TB2VSDC_ARQC                    = "ARQC";
	public static final String TB2VSDC_ATC                     = "ATC";
	public static final String TB2VSDC_BITMAP                  = "BIT-MAP";
	public static final String TB2VSDC_CRD_VERIF_RSLTS         = "CRD-VERIF-RSLTS";
	public static final String TB2VSDC_CRYPTO_INF_DATA         = "CRYPTO-INF-DATA";
	public static final String TB2VSDC_CRYPTO_VER_NUM          = "CRYPTO-VER-NUM";
	public static final String TB2VSDC_DERIV_KEY_INDEX         = "DERIV-KEY-INDEX";
	public static final String TB2VSDC_INFO                    = "INFO";
	public static final String TB2VSDC_ISS_APPL_DATA_LGTH      = "ISS-APPL-DATA-LGTH";
	public static final String TB2VSDC_LGTH                    = "LGTH";
	public static final String TB2VSDC_TERM_CNTRY_CDE          = "TERM-CNTRY-CDE";
	public static final String TB2VSDC_TERM_CRNCY_CDE          = "TERM-CRNCY-CDE";
	public static final String TB2VSDC_TRAN_DAT                = "TRAN-DAT";
	public static final String TB2VSDC_TRAN_TYPE               = "TRAN-TYPE";
	public static final String TB2VSDC_TVR                     = "TVR";
	public static final String TB2VSDC_UNPREDICT_NUM           = "UNPREDICT-NUM";
	public static final String TB2VSDC_USERFLD1                = "USER-FLD1";
	public static final String TB2VSDC_VISA_APPL_DATA          = "APPL-DATA";
	
	// ---------------  TB3 token ----------------
	public static final String TB3_APPL_VER_NUM               = "APPL-VER-NUM";
	public static final String TB3_BITMAP                     = "BIT-MAP";
	public static final String TB3_CVM_RSLTS                  = "CVM-RSLTS";
	public static final String TB3_DF_NAME                    = "DF-NAME";
	public static final String TB3_DF_NAME_LGTH               = "DF-NAME-LGTH";
	public static final String TB3_EMV_TERM_TYP               = "EMV-TERM-TYP";
	public static final String TB3_TERM_CAP                   = "EMV-TERM-CAP";
	public static final String TB3_TERM_SER_NUM               = "TERM-SER-NUM";
	public static final String TB3_USERFLD1                   = "USER-FLD1";
	/**
	 * TB3_USFLD2 is "US-FLD2", not "USER-FLD2", while TB3_USERFLD1 uses the same "USER-FLD1" as
	 * the B2 groups.
	 */
	public static final String TB3_USFLD2                     = "US-FLD2";
	
	// ---------------  TB4 token ----------------
	public static final String TB4_APPL_PAN_SEQ_NUM     = "APPL-PAN-SEQ-NUM";
	public static final String TB4_ARQC_VERIFY     = "ARQC-VERIFY";
	public static final String TB4_CAM_FLG     = "CAM-FLG";
	/**
	 * This key and "LAST_EMV_STAT" use underscores where the other B4 keys use hyphens, and
	 * TB4_USR_FLD1 is "USR-FLD1", not the "USER-FLD1" of B2, B3 and B5.
	 */
	public static final String TB4_DATA_SUSPECT     = "DATA_SUSPECT";
	public static final String TB4_DEV_INFO     = "DEV-INFO";
	public static final String TB4_LAST_EMV_STAT     = "LAST_EMV_STAT";
	public static final String TB4_PT_SRV_ENTRY_MDE     = "PT-SRV-ENTRY-MDE";
	public static final String TB4_RSN_ON_LINE_CDE     = "RSN-ON-LINE-CDE";
	public static final String TB4_TERM_ENTRY_CAP     = "TERM-ENTRY-CAP";
	public static final String TB4_USR_FLD1     = "USR-FLD1";
	
	// ---------------  TB5 token ----------------
	public static final String TB5_ARPC     = "ARPC";
	/**
	 * "INFO" is the same key as TB2_INFO and its B2 variants.
	 */
	public static final String TB5_INFO     = "INFO";
	public static final String TB5_ISS_AUTH_DATA     = "ISS-AUTH-DATA";
	public static final String TB5_ISS_AUTH_DATA_LGTH     = "ISS-AUTH-DATA-LGTH";
	public static final String TB5_ISS_RESP_CDE     = "ISS-RESP-CDE";
	public static final String TB5_USER_FLD1     = "USER-FLD1";
	public static final String TB5_VISA_ADDL_DATA     = "VISA-ADDL-DATA";
	
	//數字格式header token 識別碼
	public static final String HEADER_TOKEN = "0";
		
	//token header 識別碼
	public static final String TOKEN_HEADER = "1";
	/**
	 * Tkn.unpackHeader takes exactly the two characters at header positions 2 and 3 as the id, so
	 * only two-character values like these can come from a parsed header.
	 */
	public static final String TOKEN_04 = "04";
	public static final String TOKEN_06 = "06";
	public static final String TOKEN_23 = "23";
	public static final String TOKEN_B2 = "B2";
	/**
	 * The B2_ variants are longer than two characters, so unpackHeader never yields them; a Tkn
	 * only carries one if setId assigns it.
	 */
	public static final String TOKEN_B2_JSMART = "B2_JSMART";
	public static final String TOKEN_B2_MCHIP_S2 = "B2_MCHIP_S2";
	public static final String TOKEN_B2_MCHIP_L2 = "B2_MCHIP_L2";
	public static final String TOKEN_B2_MCHIP_4 = "B2_MCHIP_4";
	public static final String TOKEN_B2_VSDC = "B2_VSDC";
	public static final String TOKEN_B3 = "B3";
	public static final String TOKEN_B4 = "B4";
	public static final String TOKEN_B5 = "B5";
	public static final String TOKEN_B6 = "B6";
	public static final String TOKEN_BJ = "BJ";
	public static final String TOKEN_C0 = "C0";
	public static final String TOKEN_C4 = "C4";
	public static final String TOKEN_C5 = "C5";
	public static final String TOKEN_C6 = "C6";
	public static final String TOKEN_CE = "CE";
	public static final String TOKEN_CI = "CI";
	public static final String TOKEN_Q2 = "Q2";
	public static final String TOKEN_Q3 = "Q3";
	public static final String TOKEN_W7 = "W7";
	public static final String TOKEN_W8 = "W8";
	public static final String TOKEN_WB = "WB";
	public static final String TOKEN_WV = "WV";

	/**
	 * In Tkn, the returned index is just past the header and body, or data.length() when no
	 * well-formed header is found, which lets a caller's scan stop.
	 */
	public abstract int unpack(int offset, String data) throws TxException;
	
	/**
	 * In Tkn, the result is a ten-character header with the body length as five zero-padded
	 * digits, followed by the body.
	 */
	public abstract String pack() throws TxException;
}
