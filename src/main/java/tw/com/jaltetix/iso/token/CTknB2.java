/*
 * Decodes chip application data in a token whose generic layout Tkn.unpackBody parses, picks one
 * of five chip types from the leading two digits and the data length, and stores the sub-fields
 * and TB2_TYPE. packBody goes the other way: TB2_TYPE picks a layout, the sub-fields are joined
 * into hex data padded to 64 characters, the length and data fields are replaced, and Tkn.packBody
 * builds the body. packBody therefore needs TB2_TYPE and its sub-fields, set by unpackBody or by
 * the caller.
 */
package tw.com.jaltetix.iso.token;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.TxException;
import tw.com.jaltetix.util.ISOUtil;

public class CTknB2 implements CTkn {
    private static final Logger logger = Logger.getLogger(CTknB2.class);

    /**
     * @see CTkn#unpackBody(Tkn, int, String)
     */
	public int unpackBody(Tkn tkn, int offset, String data) throws TxException {
		// The generic parse fills TB2_ISS_APPL_DATA_LGTH and TB2_APPL_DATA and gives the returned
		// index; the work below does not move the offset.
		int idx = tkn.unpackBody(offset, data);

        int appLen = tkn.getInt(ITkn.TB2_ISS_APPL_DATA_LGTH);
        String appdata = tkn.get(ITkn.TB2_APPL_DATA);
        // The length counts bytes and the data is hex, two characters per byte; a length of 7
        // keeps 14 characters and drops the padding.
        appdata = appdata.substring(0, appLen * 2);

        int index = 0;
        String strLen = appdata.substring(0, 2);
        // These two characters are read as a decimal number in both branches, even when they are
        // not a length.
        int len = Integer.parseInt(strLen);
        String type = "";

        // 資料開頭帶有長度欄位時，依長度判斷晶片類型
        if ((len * 2) == (appdata.length() - 2)) {
            tkn.set(ITkn.TB2_LGTH, appdata.substring(index, index += 2));
            tkn.set(ITkn.TB2_DERIV_KEY_INDEX, appdata.substring(index, index += 2));
            tkn.set(ITkn.TB2_CRYPTO_VER_NUM, appdata.substring(index, index += 2));

            // Only 6, 8 and 7 are recognised here; any other value leaves the type empty and no
            // CVR set.
            if (len == 6) {
                tkn.set(ITkn.TB2_CRD_VERIF_RSLTS, appdata.substring(index, index += 8));
                type=ITkn.TOKEN_B2_VSDC;
            }

            if (len == 8) {
                tkn.set(ITkn.TB2_CRD_VERIF_RSLTS, appdata.substring(index, index += 8));
                tkn.set(ITkn.TB2_DAC, appdata.substring(index, index += 4));
                type=ITkn.TOKEN_B2_MCHIP_S2;
            }

            if (len == 7) {
                tkn.set(ITkn.TB2_CRD_VERIF_RSLTS, appdata.substring(index, index += 10));
                type=ITkn.TOKEN_B2_JSMART;
            }

            // Whatever follows the recognised fields, possibly nothing, goes to TB2_INFO.
            tkn.set(ITkn.TB2_INFO, appdata.substring(index));
        } else {
            // Without a length prefix the two digits read as len are the derivation key index
            // itself; only 8 and 18 are recognised.
            tkn.set(ITkn.TB2_DERIV_KEY_INDEX, appdata.substring(index, index += 2));
            tkn.set(ITkn.TB2_CRYPTO_VER_NUM, appdata.substring(index, index += 2));

            if (len == 8) {
                tkn.set(ITkn.TB2_CRD_VERIF_RSLTS, appdata.substring(index, index += 8));
                tkn.set(ITkn.TB2_DAC, appdata.substring(index, index += 4));
                type=ITkn.TOKEN_B2_MCHIP_L2;
            }

            if (len == 18) {
                tkn.set(ITkn.TB2_CRD_VERIF_RSLTS, appdata.substring(index, index += 12));
                tkn.set(ITkn.TB2_DAC, appdata.substring(index, index += 4));
                tkn.set(ITkn.TB2_CNTR, appdata.substring(index, index += 16));
                type=ITkn.TOKEN_B2_MCHIP_4;
            }

            tkn.set(ITkn.TB2_INFO, appdata.substring(index));
        }

        // The type stays an empty string when no layout matched.
        tkn.set(ITkn.TB2_TYPE, type);
        logger.debug("chip type:[" + type + "]");
		return idx;
	}

	/**
	 * @see CTkn#packBody(Tkn)
	 */
	public String packBody(Tkn tkn) throws TxException {
		String data = null;
		String keyIdx = tkn.get(ITkn.TB2_DERIV_KEY_INDEX);
		String cvn    = tkn.get(ITkn.TB2_CRYPTO_VER_NUM);
		String cvr    = tkn.get(ITkn.TB2_CRD_VERIF_RSLTS);
		String dac    = tkn.get(ITkn.TB2_DAC);

		// TB2_TYPE must be set, since each check calls equals on it.
		String type    = tkn.get(ITkn.TB2_TYPE);
		int    totalLen = 0;
        
        if (type.equals(ITkn.TOKEN_B2_VSDC)) {
            StringBuffer strb = new StringBuffer();
            // ln is in hex characters; the prefix holds ln / 2 bytes and totalLen adds one byte
            // for the prefix itself. Key index 2, CVN 2 and CVR 8 give 12, a prefix of "06" and
            // totalLen 7, which unpackBody reads back as VSDC.
            int     ln = keyIdx.length() + cvn.length() + cvr.length();
            totalLen   = ((ln + 2) / 2);
            strb.append(ISOUtil.padLeft("" + (ln / 2), 2, '0'));
            strb.append(keyIdx);
            strb.append(cvn);
            strb.append(cvr);
            // Padding fills 64 hex characters; totalLen still gives the real length, so unpackBody
            // trims the padding.
            data = ISOUtil.padRight(strb.toString(), 64, '0');
        }

		if (type.equals(ITkn.TOKEN_B2_MCHIP_S2)) {
			StringBuffer strb = new StringBuffer();
			int     ln = keyIdx.length() + cvn.length() + cvr.length() + dac.length();
			totalLen   = ((ln + 2) / 2);
			strb.append(ISOUtil.padLeft("" + (ln / 2), 2, '0'));
			strb.append(keyIdx);
			strb.append(cvn);
			strb.append(cvr);
			strb.append(dac);
			data = ISOUtil.padRight(strb.toString(), 64, '0');
		}

        if (type.equals(ITkn.TOKEN_B2_JSMART)) {
            StringBuffer strb = new StringBuffer();
            int     ln = keyIdx.length() + cvn.length() + cvr.length();
            totalLen   = ((ln + 2) / 2);
            strb.append(ISOUtil.padLeft("" + (ln / 2), 2, '0'));
            strb.append(keyIdx);
            strb.append(cvn);
            strb.append(cvr);
            data = ISOUtil.padRight(strb.toString(), 64, '0');
        }


        if (type.equals(ITkn.TOKEN_B2_MCHIP_L2)) {
            StringBuffer strb = new StringBuffer();
            // These layouts have no prefix byte, so the length covers the fields only: 2 + 2 + 8 +
            // 4 characters give 8 bytes.
            totalLen   = (keyIdx.length() + cvn.length() + cvr.length() + dac.length()) / 2;
            strb.append(keyIdx);
            strb.append(cvn);
            strb.append(cvr);
            strb.append(dac);
            data = ISOUtil.padRight(strb.toString(), 64, '0');
        }


        if (type.equals(ITkn.TOKEN_B2_MCHIP_4)) {
            StringBuffer strb = new StringBuffer();
            String       cntr = tkn.get(ITkn.TB2_CNTR);
            // For example, 2 + 2 + 12 + 4 + 16 characters give 18 bytes.
            totalLen  = (keyIdx.length() + cvn.length() + cvr.length() + dac.length()
                        + cntr.length()) / 2;
            strb.append(keyIdx);
            strb.append(cvn);
            strb.append(cvr);
            strb.append(dac);
            strb.append(cntr);
            data = ISOUtil.padRight(strb.toString(), 64, '0');
        }

        // With no layout for TYPE, the unpacked ISS-APPL-DATA-LGTH and APPL-DATA stay as they are.
        if (data != null) {
            // The length is stored as four zero-padded digits, for example "0007".
            tkn.set(ITkn.TB2_ISS_APPL_DATA_LGTH, ISOUtil.padLeft("" + totalLen, 4, '0'));
            tkn.set(ITkn.TB2_APPL_DATA, data);
        }
		// The generic packer builds the body from the fields just set.
		return tkn.packBody();
	}

}
