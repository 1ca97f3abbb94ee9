package tw.com.jaltetix.iso.token;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.TxException;
import tw.com.jaltetix.util.TrackUtil;

/*
 * 處理 Track1 資料
 */
public class CTkn23 implements CTkn {
    /**
     * Track 1 parser and builder. Unpacking keeps the raw track, and packing returns it as is when
     * present.
     */
    private static final Logger logger = Logger.getLogger(CTkn23.class);
    
	/**
	 * @see CTkn#unpackBody(Tkn, int, String)
	 */
	public int unpackBody(Tkn tkn, int offset, String data)
			throws TxException {
		int idx = offset;
		int len = tkn.getLen();
		// Takes exactly getLen() characters from offset. The returned index is offset plus that
		// length.
		String track1 = data.substring(idx, idx += len);
		
        TrackUtil tk = new TrackUtil();
		tk.parseTrack1(track1);
		// The raw track is stored so packBody can return it verbatim. The subfields set below are
		// only a parsed view of it.
		tkn.set("Track1", track1);
		tkn.set("Format-code", "B");
		tkn.set("PAN", tk.getPan());
		tkn.set("Field-separator1", "^");
		tkn.set("Cardholder-name", tk.getName());
		tkn.set("Field-separator2", "^");
		tkn.set("Expiration-date", tk.getExpirDate());
		tkn.set("Service-code", tk.getServiceCode());
		tkn.set("PVKI", tk.getPvki());
		tkn.set("PVV", tk.getPvv());
		tkn.set("Discretionary-data", "00000000");	// 固定值
		tkn.set("Reserved1", "00"); // 固定值
		tkn.set("CVV", tk.getCvv());
		tkn.set("Reserved2", "000000"); // 固定值
		tkn.set("End-sentinel", "?");
		return idx;
	}

	/**
	 * @see CTkn#packBody(Tkn)
	 */
	public String packBody(Tkn tkn) throws TxException {
        // A stored Track1 always wins. Changing PAN or other subfields after unpacking has no
        // effect on the output unless Track1 is removed.
        String track1 = tkn.get("Track1");
        if (track1 != null) {
            return track1;
        }
        
		// The append order below is the Track 1 layout.
		StringBuffer strb = new StringBuffer();
		strb.append(tkn.get("Format-code", "B"));
		// A missing required subfield returns null instead of throwing, so callers must check for
		// null.
		if (tkn.get("PAN") == null) {
			logger.error("T23_PAN is not setting.");
			return null;
		}
		strb.append(tkn.get("PAN"));
		strb.append(tkn.get("Field-separator1", "^"));
		strb.append(tkn.get("Cardholder-name", ""));
		strb.append(tkn.get("Field-separator2", "^"));
		if (tkn.get("Expiration-date") == null) {
			logger.error("T23_EXPIRATION_DATE is not setting.");
			return null;
		}
		strb.append(tkn.get("Expiration-date"));
		if (tkn.get("Service-code") == null) {
			logger.error("T23_SERVICE_CODE is not setting.");
			return null;
		}
		strb.append(tkn.get("Service-code"));
		if (tkn.get("PVKI") == null) {
			logger.error("T23_PVKI is not setting.");
			return null;
		}
		strb.append(tkn.get("PVKI"));
		if (tkn.get("PVV") == null) {
			logger.error("T23_PVV is not setting.");
			return null;
		}
		strb.append(tkn.get("PVV"));
		strb.append(tkn.get("Discretionary-data", "00000000"));
		strb.append(tkn.get("Reserved1", "00"));
		if (tkn.get("CVV") == null) {
			logger.error("T23_CVV is not setting.");
			return null;
		}
		strb.append(tkn.get("CVV"));
		strb.append(tkn.get("Reserved2", "000000"));
		strb.append(tkn.get("End-sentinel", "?"));
		return strb.toString();		
	}

}
