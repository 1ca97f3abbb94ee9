/*
 * Defines the string keys by which the program names fields and related data items, as public
 * static final String constants grouped by blank lines and short heading comments. The class has
 * no methods and no instance state, so callers use only the static names, such as HyTag.TxnAmt.
 * Each constant is initialised from a literal, which makes it a compile-time constant. javac
 * therefore copies the text into every class that references it, and a changed value takes effect
 * there only after those classes are recompiled.
 */
package tw.com.jaltetix.util;

/**
 * No constructor is declared, so Java supplies an implicit public no-argument one. An instance
 * carries nothing, and every member is reached statically.
 */
public class HyTag {

	/**
	 * Most values repeat the identifier's own text exactly, so the key seen at runtime reads like
	 * the Java name. Renaming a constant does not change its key, and editing the quoted text does
	 * not rename the constant, so the two drift apart if only one is changed.
	 */
	public final static String Bin = "Bin";
	public final static String SrcRole = "SrcRole";
	public final static String SrcLink = "SrcLink";
	public final static String MessCat = "MessCat";
	public final static String SrcMti = "SrcMti";
	public final static String SrcProcCode = "SrcProcCode";

	/**
	 * The keys are case-sensitive under String.equals and as hash map keys, so a key is matched
	 * only by this exact spelling and capitalisation.
	 */
	public final static String AppType = "AppType";
	public final static String NACSrcAddr = "NACSrcAddr";
	public final static String NACDestAddr = "NACDestAddr";

	public final static String AcqBank = "AcqBank";
	public final static String IssBank = "IssBank";

	/**
	 * Mti and SrcMti above are two separate keys, as are ProcCode and SrcProcCode. A value held
	 * under one is not visible under the other.
	 */
	public final static String Mti = "Mti";
	public final static String Pan = "Pan";
	public final static String ProcCode = "ProcCode";

	public final static String TxnAmt = "TxnAmt";
	public final static String SetlAmt = "SetlAmt";
	public final static String BillAmt = "BillAmt";
	public final static String GmtDateTime = "GmtDateTime";
	public final static String BillFeeAmt = "BillFeeAmt";
	public final static String SetlConvRate = "SetlConvRate";
	public final static String BillConvRate = "BillConvRate";
	public final static String Stan = "Stan";
	public final static String TxnLocalTime = "TxnLocalTime";
	public final static String TxnLocalDate = "TxnLocalDate";
	public final static String ExpireDate = "ExpireDate";
	public final static String SetlDate = "SetlDate";
	public final static String ConvDate = "ConvDate";
	public final static String CapDate = "CapDate";
	public final static String Mcc = "Mcc";
	public final static String AcqCtryCode = "AcqCtryCode";
	public final static String PanCtryCode = "PanCtryCode";
	public final static String FwInstCtryCode = "FwInstCtryCode";
	/**
	 * PosEntryMode and PosEntMode on the next line are different strings and therefore different
	 * keys. Code reading one will not find a value stored under the other.
	 */
	public final static String PosEntryMode = "PosEntryMode";
	public final static String PosEntMode = "PosEntMode";
	public final static String PinCapty = "PinCapty";
	public final static String PosTermMode = "PosTermMode";
	public final static String CardSeqNum = "CardSeqNum";
	public final static String Nii = "Nii";
	public final static String PosCondCode = "PosCondCode";
	public final static String PosPinCapCode = "PosPinCapCode";
	public final static String AuthIDRespLen = "AuthIDRespLen";
	public final static String TxnFeeAmt = "TxnFeeAmt";
	public final static String SetlFeeAmt = "SetlFeeAmt";
	public final static String TxnProcFeeAmt = "TxnProcFeeAmt";
	public final static String SetlProcFeeAmt = "SetlProcFeeAmt";
	public final static String AcqBin = "AcqBin";
	public final static String FwInstIdCode = "FwInstIdCode";
	public final static String PanExt = "PanExt";
	public final static String Track2 = "Track2";
	public final static String Track2Status = "Track2Status";
	public final static String ServCode = "ServCode";
	/**
	 * CVV1 here and CVV2 further down are distinct keys. So are CVV1ResultCode and CVVResltCode,
	 * and each must be referenced through its own constant.
	 */
	public final static String CVV1 = "CVV1";
	public final static String PVKI = "PVKI";
	public final static String PVV = "PVV";
	public final static String Track3 = "Track3";
	public final static String Rrn = "Rrn";
	public final static String AuthCode = "AuthCode";
	public final static String RespCode = "RespCode";
	public final static String ServResrtCode = "ServResrtCode";
	public final static String TermId = "TermId";
	public final static String MerchantId = "MerchantId";
	public final static String AcptorName = "AcptorName";
	/**
	 * The MC_ and VISA_ prefixes are part of the key text itself. MC_AddRespData and
	 * VISA_AddRespData therefore name two separate entries rather than one key with a qualifier.
	 */
	public final static String MC_AddRespData = "MC_AddRespData";
	public final static String VISA_AddRespData = "VISA_AddRespData";
	public final static String Track1 = "Track1";
	public final static String MC_AddData48 = "MC_AddData48";
	/**
	 * TCC and TxnCurrCode have IC_-prefixed counterparts further down, IC_TCC and IC_TxnCurrCode.
	 * The prefixed and plain forms never compare equal.
	 */
	public final static String TCC = "TCC";
	public final static String TxnCurrCode = "TxnCurrCode";
	public final static String SetlCurrCode = "SetlCurrCode";
	public final static String BillCurrCode = "BillCurrCode";
	public final static String PinData = "PinData";
	public final static String SecuRelCtrlInfo = "SecuRelCtrlInfo";
	public final static String AddAmt = "AddAmt";
	public final static String MerchStateCode = "MerchStateCode";
	/**
	 * MerchCtryCode and MerchCryCode further down differ by one letter, and both are valid keys.
	 * Referring to them through these constants rather than typed literals lets the compiler catch
	 * a misspelled name.
	 */
	public final static String MerchCtryCode = "MerchCtryCode";
	public final static String MerchZipCode = "MerchZipCode";
	public final static String AcqOrigAmt = "AcqOrigAmt";
	public final static String AcqSaleCount = "AcqSaleCount";
	public final static String AcqSaleAmt = "AcqSaleAmt";
	public final static String AcqRefundCount = "AcqRefundCount";
	public final static String AcqRefundAmt = "AcqRefundAmt";
	public final static String MC_PosData = "MC_PosData";
	public final static String PosTermAtt = "PosTermAtt";
	public final static String PosTermLoc = "PosTermLoc";
	public final static String PosCHoldPrest = "PosCHoldPrest";
	public final static String PosCardPrest = "PosCardPrest";
	public final static String PosCardCapCapty = "PosCardCapCapty";
	public final static String PosTxnSts = "PosTxnSts";
	public final static String PosTxnSecu = "PosTxnSecu";
	public final static String CHoldActvTerm = "CHoldActvTerm";
	public final static String PosCardTermCapty = "PosCardTermCapty";
	public final static String PosAuthLifeCyc = "PosAuthLifeCyc";
	public final static String PosCtryCode = "PosCtryCode";
	public final static String PosPostalCode = "PosPostalCode";
	public final static String AcqProdCode = "AcqProdCode";
	/**
	 * InfData here and INFData further down differ only in capitalisation, so they are two keys.
	 */
	public final static String InfData = "InfData";
	public final static String AcqInvoiceRefNum = "AcqInvoiceRefNum";
	public final static String AcqStoreId = "AcqStoreId";
	public final static String NetData = "NetData";
	public final static String FincNetCode = "FincNetCode";
	public final static String BknetRefNum = "BknetRefNum";
	public final static String JCBTxnCode = "JCBTxnCode";
	public final static String AcqBatchNum = "AcqBatchNum";
	public final static String AcqStipFlag = "AcqStipFlag";
	public final static String AcqOrigTraceNum = "AcqOrigTraceNum";
	public final static String AcqOrigMti = "AcqOrigMti";
	public final static String Mac = "Mac";
	public final static String SetlCode = "SetlCode";
	public final static String ExtPayCode = "ExtPayCode";
	public final static String RecvInstCtryCode = "RecvInstCtryCode";
	public final static String SetlInstCtryCode = "SetlInstCtryCode";
	public final static String NetMgntInfoCode = "NetMgntInfoCode";
	public final static String MsgNum = "MsgNum";
	public final static String MsgNumLast = "MsgNumLast";
	public final static String ActionDate = "ActionDate";
	public final static String CreditNum = "CreditNum";
	public final static String CreditRevsNum = "CreditRevsNum";
	public final static String DebitNum = "DebitNum";
	public final static String DebitRevsNum = "DebitRevsNum";
	public final static String TxfNum = "TxfNum";
	public final static String TxfRevsNum = "TxfRevsNum";
	public final static String InqNum = "InqNum";
	public final static String AuthNum = "AuthNum";
	public final static String CreditProcFeeAmt = "CreditProcFeeAmt";
	public final static String CreditTxnFeeAmt = "CreditTxnFeeAmt";
	public final static String DebitProcFeeAmt = "DebitProcFeeAmt";
	public final static String DebitTxnFeeAmt = "DebitTxnFeeAmt";
	public final static String CreditAmt = "CreditAmt";
	public final static String CreditRevsAmt = "CreditRevsAmt";
	public final static String DebitAmt = "DebitAmt";
	public final static String DebitRevsAmt = "DebitRevsAmt";
	public final static String OrigDataElem = "OrigDataElem";
	public final static String RevsOrigMTI = "RevsOrigMTI";
	public final static String RevsStan = "RevsStan";
	public final static String RevsTxnDateTime = "RevsTxnDateTime";
	public final static String RevsOrigAcqBin = "RevsOrigAcqBin";
	public final static String FwInstIdCodeOrig = "FwInstIdCodeOrig";
	public final static String IssFileUpdCode = "IssFileUpdCode";
	public final static String FileSecuCode = "FileSecuCode";
	public final static String RespInd = "RespInd";
	public final static String ServInd = "ServInd";
	public final static String ReplAmt = "ReplAmt";
	public final static String MsgSecuCode = "MsgSecuCode";
	public final static String NetSetlAmt = "NetSetlAmt";
	public final static String Payee = "Payee";
	public final static String SetlInstIdCode = "SetlInstIdCode";
	public final static String RecvInstIdCode = "RecvInstIdCode";
	public final static String ExpFileName = "ExpFileName";
	public final static String AcctIdFrom = "AcctIdFrom";
	public final static String AcctIdTo = "AcctIdTo";
	public final static String TxnDesc = "TxnDesc";
	public final static String MC_RecurPayData = "MC_RecurPayData";
	public final static String RecurPayData01 = "RecurPayData01";
	public final static String RecurPayData02 = "RecurPayData02";
	public final static String IssInstIdCode = "IssInstIdCode";
	public final static String AddRecData = "AddRecData";
	public final static String CHoldRemBal = "CHoldRemBal";
	public final static String MemDefData = "MemDefData";
	public final static String MC_PrivData127 = "MC_PrivData127";
	/**
	 * MerchantName, AcptorName above and MerchCity are independent keys; nothing in this class
	 * links them.
	 */
	public final static String MerchantName = "MerchantName";
	public final static String MerchCity = "MerchCity";
	public final static String MerchCryCode = "MerchCryCode";
	public final static String RespSrcCode = "RespSrcCode";
	public final static String AddrVerifResltCode = "AddrVerifResltCode";
	public final static String TelcdVerifResltCode = "TelcdVerifResltCode";
	public final static String CardProdType = "CardProdType";
	public final static String CVVResltCode  = "CVVResltCode";
	public final static String PACMDivLevel = "PACMDivLevel";
	public final static String PACMDivRsnCode = "PACMDivRsnCode";
	public final static String CardAuthResltCode = "CardAuthResltCode";
	public final static String LAmeriAddRespData = "LAmeriAddRespData";
	public final static String CVV2ResltCode = "CVV2ResltCode";
	public final static String OrigRespCode = "OrigRespCode";
	public final static String CheckSetlCode = "CheckSetlCode";
	public final static String CAVVResltCode = "CAVVResltCode";
	public final static String RespRsnCode = "RespRsnCode";
	public final static String EncPinBlkKey = "EncPinBlkKey";
	public final static String KeyExgBlkData = "KeyExgBlkData";
	public final static String ECCertSN = "ECCertSN";
	public final static String SecuLevel = "SecuLevel";
	public final static String CHoldAuth = "CHoldAuth ";
	public final static String ECI = "ECI";
	public final static String CAVV = "CAVV";
	public final static String XID = "XID";
	public final static String ECTxnRespCode = "ECTxnRespCode";
	public final static String TraceId = "TraceId";
	public final static String OnBehalfServ = "OnBehalfServ";
	public final static String IssChipAuth = "IssChipAuth";
	public final static String MCEAcptInd = "MCEAcptInd";
	public final static String DefferBillInd = "DefferBillInd";
	public final static String PINServCode = "PINServCode";
	public final static String AddrVerifServReq = "AddrVerifServReq";
	public final static String AddrVerifServResp = "AddrVerifServResp";
	public final static String MerchAdvCode = "MerchAdvCode";
	public final static String CVCResltCode = "CVCResltCode";
	public final static String MSComplStsInd = "MSComplStsInd";
	public final static String MSComplErrInd = "MSComplErrInd";
	public final static String PremServXchgInd = "PremServXchgInd";
	/**
	 * The run of spaces before the equals sign in these lines is layout only; the key is just the
	 * quoted text.
	 */
	public final static String CVV2           = "CVV2";
	public final static String PromCode           = "PromCode";
	public final static String FleetDriverID           = "FleetDriverID";
	public final static String FleetVehicleNum           = "FleetVehicleNum";
	public final static String FileUpdResp           = "FileUpdResp";
	public final static String UnformattedText    = "UnformattedText";
	public final static String BankId           = "BankId";
	public final static String PINSecuTypeCode           = "PINSecuTypeCode";
	public final static String PINEncTypeCode           = "PINEncTypeCode";
	public final static String PINBlkFmtCode           = "PINBlkFmtCode";
	public final static String PINKeyIdxNum           = "PINKeyIdxNum";
	public final static String PINKeyCycInx           = "PINKeyCycInx";
	public final static String PINMacIdx           = "PINMacIdx";
	public final static String PINChkDig           = "PINChkDig";
	public final static String PINDataType           = "PINDataType";
	public final static String AdvRsnCode    = "AdvRsnCode";
	public final static String AdvDetailCode= "AdvDetailCode";
	public final static String AdvDetailText= "AdvDetailText";
	public final static String StipInst= "StipInst";
	public final static String StipRsn= "StipRsn";
	public final static String StipRejRsn= "StipRejRsn";
	public final static String TermType= "TermType";
	public final static String TermEntryCapty= "TermEntryCapty";
	/**
	 * ChipCondCode and IC_ChipCondCode further down are separate keys, as are TermType and
	 * IC_TermType.
	 */
	public final static String ChipCondCode= "ChipCondCode";
	public final static String SpecialCondCode= "SpecialCondCode";
	public final static String ChipTxnInd= "ChipTxnInd";
	public final static String CardAuthReliabInd= "CardAuthReliabInd";
	public final static String PartAuthInd= "PartAuthInd";
	public final static String MOTOTxnSign= "MOTOTxnSign";
	public final static String RecurrTxSign= "RecurrTxSign";
	public final static String PreAuthSign= "PreAuthSign";
	public final static String CashbackAmt= "CashbackAmt";
	public final static String CashbackBillAmt= "CashbackBillAmt";
	public final static String CashbackRevAmt= "CashbackRevAmt";
	public final static String INFData= "INFData";
	public final static String ReplTxnActualAmt= "ReplTxnActualAmt";
	public final static String ReplSetlActualAmt= "ReplSetlActualAmt";
	public final static String ReplActualBillAmt= "ReplActualBillAmt";
	public final static String ReplTxnActualAmtFee= "ReplTxnActualAmtFee";
	public final static String ReplSetlActualAmtFee= "ReplSetlActualAmtFee";
	public final static String MCInstlmntData= "MCInstlmntData";
	public final static String MCInstlmntRespData= "MCInstlmntRespData";
	public final static String RecordData= "RecordData";

	/******
	 *
	 * Exception
	 */

	public final static String ExptEntryRsn= "ExptEntryRsn";
	public final static String ExptDateLastUpd= "ExptDateLastUpd";
	public final static String ExptTimeLastUpd= "ExptTimeLastUpd";
	public final static String ExptVIPTxnLmtAmt= "ExptVIPTxnLmtAmt";
	public final static String ExptVIPTxnLmtCurr= "ExptVIPTxnLmtCurr";
	public final static String ExptICA= "ExptICA";
	public final static String CardProg= "CardProg";
	public final static String ExptRespCode= "ExptRespCode";
	public final static String ExptRegionPurgeDate= "ExptRegionPurgeDate";
	public final static String BkCardType= "BkCardType";

	public final static String BlkRsnCode         = "BlkRsnCode";
    public final static String BlkCapCode         = "BlkCapCode";
    public final static String BlkAddDate         = "BlkAddDate";
    public final static String ActionCode         = "ActionCode";
    public final static String RegionCode         = "RegionCode";

	/**
	 * MerchState here and MerchStateCode above are two different strings, so a value stored under
	 * one is not found under the other.
	 */
	public final static String MerchState         = "MerchState";
	public final static String ServEntMode        = "ServEntMode";
	public final static String CvcErrFlag         = "CvcErrFlag";
	public final static String CVV1ResultCode     = "CVV1ResultCode";
	public final static String MotoFlag           = "MotoFlag";
	public final static String RevsRsn            = "RevsRsn";
	public final static String TxnFunctionCode    = "TxnFunctionCode";
	public final static String ECCHoldCertSN      = "ECCHoldCertSN";
	public final static String ECMerchCerSN       = "ECMerchCerSN";
	public final static String CVV2Present        = "CVV2Present";
	public final static String CVV2RespType       = "CVV2RespType";

	/**
	 * Every constant from here through IC_RsnOnlineCode carries the IC_ prefix in both its name
	 * and its value. These keys therefore never collide with the unprefixed keys above.
	 */
	public final static String IC_AppId                  = "IC_AppId";
	public final static String IC_Tk2EquiData            = "IC_Tk2EquiData";
	public final static String IC_AppPan                 = "IC_AppPan";
	public final static String IC_AppExpireDate          = "IC_AppExpireDate";
	public final static String IC_TxnCurrCode            = "IC_TxnCurrCode";
	public final static String IC_PanSN                  = "IC_PanSN";
	public final static String IC_IssScriptTemplt1       = "IC_IssScriptTemplt1";
	public final static String IC_IssScriptTemplt2       = "IC_IssScriptTemplt2";
	public final static String IC_AIP                    = "IC_AIP";
	public final static String IC_DFN                    = "IC_DFN";
	public final static String IC_AuthRespCode           = "IC_AuthRespCode";
	public final static String IC_IssAuthData            = "IC_IssAuthData";
	public final static String IC_TVR                    = "IC_TVR";
	public final static String IC_TxnDate                = "IC_TxnDate";
	public final static String IC_TxnStsInfo             = "IC_TxnStsInfo";
	public final static String IC_TxnType                = "IC_TxnType";
	public final static String IC_AuthAmt                = "IC_AuthAmt";
	public final static String IC_OtherAmt               = "IC_OtherAmt";
	public final static String IC_AppVersNum             = "IC_AppVersNum";
	public final static String IC_IAD                    = "IC_IAD";
	public final static String IC_IssSciptId             = "IC_IssSciptId";
	public final static String IC_TermCtryCode           = "IC_TermCtryCode";
	public final static String IC_IssScriptReslt         = "IC_IssScriptReslt";
	public final static String IC_IntfDevSN              = "IC_IntfDevSN";
	public final static String IC_AC                     = "IC_AC";
	public final static String IC_CryptInfoData          = "IC_CryptInfoData";
	public final static String IC_PosTermCaptyProf        = "IC_PosTermCaptyProf";
	public final static String IC_CVMR                   = "IC_CVMR";
	public final static String IC_TermType               = "IC_TermType";
	public final static String IC_ATC               = "IC_ATC";
	public final static String IC_UNum               = "IC_UNum";
	public final static String IC_TxnSeqCntr               = "IC_TxnSeqCntr";
	public final static String IC_DAC               = "IC_DAC";
	public final static String IC_TCC               = "IC_TCC";
	public final static String IC_ChipCondCode           = "IC_ChipCondCode";
	public final static String IC_RsnOnlineCode          = "IC_RsnOnlineCode";
	// CardHolder Ban/Exception
	public final static String  BlockCode ="BlockCode";
	/**
	 * ExcepType here and ExptType at the end of this group are two distinct spellings and hence
	 * two distinct keys.
	 */
	public final static String  ExcepType ="ExcepType";
	public final static String  CancelDate ="CancelDate";
	public final static String  BlkAction ="BlkAction";
	public final static String  ChainFlag ="ChainFlag";
	public final static String  BlkDestIntlExpt ="BlkDestIntlExpt";
	public final static String  BlkDestIntlHot ="BlkDestIntlHot";
	public final static String  BlkDestDomExpt ="BlkDestDomExpt";
	public final static String  RetryDate ="RetryDate";
	public final static String  RetryTime ="RetryTime";
	public final static String  BlkNote ="BlkNote";
	public final static String  ExptType ="ExptType";
	// -------Web----------
	public final static String WebDate = "WebDate";
	public final static String WebTime = "WebTime";
	public final static String PID = "PID";
	public final static String TaxId = "TaxId";
	public final static String Birthday = "Birthday";
	public final static String CarLicense = "CarLicense";
	public final static String TicketNum = "TicketNum";
	public final static String VoicePassword = "VoicePassword";

	// Lv1
	public final static String VoiceTxn = "VoiceTxn";
	public final static String CardActTxn = "CardActTxn";
	public final static String UIAuthResult = "UIAuthResult";
	/**
	 * UCODE and RCODE below are written entirely in upper case, unlike most keys, and match only
	 * that exact case.
	 */
	public final static String UCODE = "UCODE";

	//-------Lv2------------
	// CashAdvance
	public final static String USRate = "USRate";
	public final static String RateType = "RateType";
	/**
	 * TxnType and IC_TxnType above are separate keys.
	 */
	public final static String TxnType = "TxnType";
	// Invoice
	public final static String OrderNo = "OrderNo";
	public final static String ProdId = "ProdId";
	public final static String LoanId = "LoanId";
	public final static String EmployeeId = "EmployeeId";
	public final static String RCODE = "RCODE";
	//cardAuthen
	public final static String AuthResult = "AuthResult";
	//-------Client--------
	// AcctScore
	public final static String AcctLevelTempl = "AcctLevelTempl";
	public final static String MccMapTempl = "MccMapTempl";
	public final static String DelinqTempl = "DelinqTempl";
	public final static String SourceSys = "SourceSys";
	/**
	 * ProductCode here and AcqProdCode above are separate keys, as are AcctId and the AcctIdFrom
	 * and AcctIdTo keys above.
	 */
	public final static String ProductCode = "ProductCode";
	public final static String AcctId = "AcctId";
	public final static String CorpCard = "CorpCard";
	public final static String AcctLevel = "AcctLevel";
	public final static String VipFlag = "VipFlag";
	public final static String VipAmt = "VipAmt";
	public final static String VipAmtExceed = "VipAmtExceed";
	public final static String MccGroup = "MccGroup";
	public final static String RiskGroup = "RiskGroup";
	public final static String CycleDue = "CycleDue";
	public final static String AcctCreditLmt = "AcctCreditLmt";
	public final static String AcctDebit = "AcctDebit";
	public final static String CustCreditLmt = "CustCreditLmt";
	public final static String CrTotal = "CrTotal";
	public final static String CrOver = "CrOver";
	
	
	
	
}
