/*
 * Reads and writes a whole token message: a 12-character header with the token count and total
 * length, followed by the token bodies. unpack parses the header into headerToken, then has each
 * new Tkn consume data from the running offset and stores it by id. pack works the other way,
 * writing the bodies first so the header can carry their length.
 */
package tw.com.jaltetix.iso.token;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import tw.com.jaltetix.online.TxException;
import tw.com.jaltetix.util.ISOUtil;

public class TknMsg {
	private Tkn headerToken;
	/**
	 * Keyed by token id, so a second token with the same id replaces the first.
	 */
	private HashMap<String, Tkn>  values = new HashMap<String, Tkn>();

	public TknMsg(){
		headerToken = TknFactory.createInstance(ITkn.HEADER_TOKEN);
	}

	protected  int unpackHeader(int offset, String data) throws TxException{
		int idx = offset;
		// Data shorter than 12 characters makes substring throw StringIndexOutOfBoundsException.
		String header = data.substring(0, 12);
		if (header.startsWith("& ")){
			String strCnt = header.substring(2,7);// 2~7
			String strLen = header.substring(7); //7~12
			headerToken.set(ITkn.CNT, strCnt);
			headerToken.set(ITkn.LGHT, strLen);
			idx+=12;
		}
		else{
			throw new TxException("format error! "+header );
		}
		return idx;

	}

	public void unpack(String data) throws TxException{
		if (data != null) {
			int offset = unpackHeader(0,data);
			if (offset>0){
				// CNT counts the header token itself, so one fewer body is parsed; for example,
				// CNT 00003 means two tokens.
				int cnt = headerToken.getInt(ITkn.CNT)-1;
				for (int i = 0; i< cnt; i++){
					Tkn tkn = new Tkn();
					offset = tkn.unpack(offset,data);
					// A Tkn whose unpack returns 0 or less is not stored, and the loop goes on
					// from that returned offset.
					if (offset>0){
						String tokenId = tkn.getId();
						values.put(tokenId, tkn);
					}
				}
			}
		} else {
			throw new TxException("no data to parse");
		}
	}

	public String packHeader(int bodylen) throws TxException{
		String ret = "& ";
		// The header counts itself and its own 12 characters. Two tokens with 50 body characters
		// give "& 0000300062".
		int cnt = values.size()+1;
		int lght = bodylen + 12;
		String strCnt = ISOUtil.padLeft(cnt + "", 5, '0');
		String strLght = ISOUtil.padLeft(lght + "", 5, '0');
		ret = ret + (strCnt + strLght );
		return ret;

	}



	public String pack() throws TxException {
		StringBuffer ret = new StringBuffer();
		// HashMap iteration has no fixed order, so tokens are not written in the order they were
		// set.
		Collection<Tkn> set = values.values();
		for (Iterator<Tkn> it = set.iterator(); it.hasNext();) {
			Tkn tk = it.next();
			ret.append(tk.pack());
		}
		String bd = ret.toString();
		// The body is built first because the header needs its length.
		String ht = packHeader(ret.length());
		ret = new StringBuffer();
		ret.append(ht);
		ret.append(bd);
		return ret.toString();
	}

	public void setToken(String id, Tkn token) {
		values.put(id, token);
	}

	public Tkn getToken(String id) {
		Tkn ret = values.get(id);
		if (ret == null) {
			// A missing id yields a fresh token, or null if the id is unsupported. The new token
			// is not added to values, so setToken must be called for pack to write it.
			ret = TknFactory.createInstance(id);
		}

		return ret;
	}
	@Override
	public String toString() {
		return "TknMsg CNT=" + headerToken.get(ITkn.CNT) + " :\n" + values.values();
	}

}
