package tw.com.jaltetix.iso.token;

import tw.com.jaltetix.online.TxException;

public class CTknCE implements CTkn {

    /**
     * @see CTkn#unpackBody(Tkn, int, String)
     */
	public int unpackBody(Tkn tkn, int offset, String data) throws TxException {
		int idx = offset;
		int dataLen = offset + tkn.getLen();
        // A 2-character flag comes first. The rest of the token, to the end of its length in the
        // header, is the indicator data.
        tkn.set(ITkn.TCE_AUTHN_IND_FLG, data.substring(idx, idx += 2));
		tkn.set(ITkn.TCE_AUTHN_IND_DATA, data.substring(idx, dataLen));
		return dataLen;
	}

	/**
	 * @see CTkn#packBody(Tkn)
	 */
	public String packBody(Tkn tkn) throws TxException {
		String authnFlg = tkn.get(ITkn.TCE_AUTHN_IND_FLG);
		String authnData = tkn.get(ITkn.TCE_AUTHN_IND_DATA);
		// There is no length field: unpacking takes the data to the end of the token's length in
		// its header.
		return authnFlg + authnData;
	}

}
