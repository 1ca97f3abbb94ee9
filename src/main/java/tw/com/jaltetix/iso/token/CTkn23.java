/*
 * Splits a Track 1 string into named sub-fields and rebuilds it. unpackBody cuts the token's
 * header length from the data, parses it with TrackUtil and stores both the raw string and the
 * fields. packBody returns that stored raw string when present; otherwise it joins the fields,
 * filling defaults and returning null when a required field is missing.
 */
package tw.com.jaltetix.iso.token;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.TxException;
import tw.com.jaltetix.util.TrackUtil;

/*
 * 處理 Track1 資料
 */
public class CTkn23 implements CTkn {
    private static final Logger logger = Logger.getLogger(CTkn23.class);
    
	/**
	 * @see CTkn#unpackBody(Tkn, int, String)
	 */
	public int unpackBody(Tkn tkn, int offset, String data)
			throws TxException {
		// Writing idx += len inside substring moves idx past the track, so the returned index
		// points at the next token; for example, offset 10 and length 76 read characters 10 to 85
		// and return 86.
		int idx = offset;
		int len = tkn.getLen();
		String track1 = data.substring(idx, idx += len);
		
        TrackUtil tk = new TrackUtil();
		// The getters used below read what this parse produced, so it must run first.
		tk.parseTrack1(track1);
		// Keeping the raw track lets packBody return it unchanged after an unpack.
		tkn.set(ITkn.T23_TRACK1, track1);
		tkn.set(ITkn.T23_FORMAT_CODE, "B");
		tkn.set(ITkn.T23_PAN, tk.getPan());
		tkn.set(ITkn.T23_FIELDSEPARATOR1, "^");
		tkn.set(ITkn.T23_CARDHOLDER_NAME, tk.getName());
		tkn.set(ITkn.T23_FIELDSEPARATOR2, "^");
		tkn.set(ITkn.T23_EXPIRATION_DATE, tk.getExpirDate());
		tkn.set(ITkn.T23_SERVICE_CODE, tk.getServiceCode());
		tkn.set(ITkn.T23_PVKI, tk.getPvki());
		tkn.set(ITkn.T23_PVV, tk.getPvv());
		// These three are constants, not values taken from the parsed track.
		tkn.set(ITkn.T23_DISCRETIONARY_DATA, "00000000");	// 固定值
		tkn.set(ITkn.T23_RESERVED1, "00"); // 固定值
		tkn.set(ITkn.T23_CVV, tk.getCvv());
		tkn.set(ITkn.T23_RESERVED2, "000000"); // 固定值
		tkn.set(ITkn.T23_END_SENTINEL, "?");
		return idx;
	}

	/**
	 * @see CTkn#packBody(Tkn)
	 */
	public String packBody(Tkn tkn) throws TxException {
        // A stored raw track wins over the individual fields.
        String track1 = tkn.get(ITkn.T23_TRACK1);
        if (track1 != null) {
            return track1;
        }
        
		StringBuffer strb = new StringBuffer();
		strb.append(tkn.get(ITkn.T23_FORMAT_CODE, "B"));
		// PAN, expiration date, service code, PVKI, PVV and CVV are required; a missing one is
		// logged and gives null rather than an exception, so callers must check for null.
		if (tkn.get(ITkn.T23_PAN) == null) {
			logger.error("T23_PAN is not setting.");
			return null;
		}
		strb.append(tkn.get(ITkn.T23_PAN));
		strb.append(tkn.get(ITkn.T23_FIELDSEPARATOR1, "^"));
		strb.append(tkn.get(ITkn.T23_CARDHOLDER_NAME, ""));
		strb.append(tkn.get(ITkn.T23_FIELDSEPARATOR2, "^"));
		if (tkn.get(ITkn.T23_EXPIRATION_DATE) == null) {
			logger.error("T23_EXPIRATION_DATE is not setting.");
			return null;
		}
		strb.append(tkn.get(ITkn.T23_EXPIRATION_DATE));
		if (tkn.get(ITkn.T23_SERVICE_CODE) == null) {
			logger.error("T23_SERVICE_CODE is not setting.");
			return null;
		}
		strb.append(tkn.get(ITkn.T23_SERVICE_CODE));
		if (tkn.get(ITkn.T23_PVKI) == null) {
			logger.error("T23_PVKI is not setting.");
			return null;
		}
		strb.append(tkn.get(ITkn.T23_PVKI));
		if (tkn.get(ITkn.T23_PVV) == null) {
			logger.error("T23_PVV is not setting.");
			return null;
		}
		strb.append(tkn.get(ITkn.T23_PVV));
		strb.append(tkn.get(ITkn.T23_DISCRETIONARY_DATA, "00000000"));
		strb.append(tkn.get(ITkn.T23_RESERVED1, "00"));
		if (tkn.get(ITkn.T23_CVV) == null) {
			logger.error("T23_CVV is not setting.");
			return null;
		}
		strb.append(tkn.get(ITkn.T23_CVV));
		strb.append(tkn.get(ITkn.T23_RESERVED2, "000000"));
		strb.append(tkn.get(ITkn.T23_END_SENTINEL, "?"));
		return strb.toString();		
	}

}
