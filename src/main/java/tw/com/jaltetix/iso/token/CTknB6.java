package tw.com.jaltetix.iso.token;

import tw.com.jaltetix.online.TxException;
import tw.com.jaltetix.util.ISOUtil;

public class CTknB6 implements CTkn {

    /**
     * @see CTkn#unpackBody(Tkn, int, String)
     */
	public int unpackBody(Tkn tkn, int offset, String data) throws TxException {
		int idx = offset;
		int dataLen = offset + tkn.getLen();
        // A 4-character length comes first. The rest of the token, to the end of its length in the
        // header, becomes the script data.
        tkn.set(ITkn.TB6_ISS_SCRIPT_DATA_LGTH, data.substring(idx, idx += 4));
		tkn.set(ITkn.TB6_ISS_SCRIPT_DATA, data.substring(idx, dataLen));
		return dataLen;
	}

	/**
	 * @see CTkn#packBody(Tkn)
	 */
	public String packBody(Tkn tkn) throws TxException {
        String value = tkn.get(ITkn.TB6_ISS_SCRIPT_DATA);
        // The length counts the bytes of the hex data as four zero-padded digits. For example, 20
        // hex characters give "0010".
        return ISOUtil.padLeft("" + value.length() / 2, 4, '0') + value;
	}

}
