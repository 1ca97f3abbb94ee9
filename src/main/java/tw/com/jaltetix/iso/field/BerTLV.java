package tw.com.jaltetix.iso.field;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

import tw.com.jaltetix.util.ArraysUtil;
import tw.com.jaltetix.util.ISOUtil;
import tw.com.jaltetix.util.SystemUtil;

/**
 * Ordered list of BerTLVMsg entries in which the same tag may occur more than once. find,
 * findIndex and findNext share one cursor (tagToFind, lastOccurIdx), so each find or add call
 * resets an ongoing findNext walk.
 */
public class BerTLV implements Cloneable {

	private final static Logger logger = Logger.getLogger(BerTLV.class);
	private ArrayList<BerTLVMsg> tags;
	private int tagToFind = 0;
	private int lastOccurIdx = -1;
	/**
	 * Static, so it is shared by every instance. It is read once at class load, and null means the
	 * platform default charset.
	 */
	private static String encod = SystemUtil.getProperty("field.charsetName");


	public static BerTLV createInstance() {
		return new BerTLV();
	}

	/**
	 * Returns null instead of throwing when the bytes cannot be parsed.
	 */
	public static BerTLV createInstance(byte[] buf) {
		BerTLV ret = new BerTLV();
		try {
			ret.unpack(buf);
		} catch (Exception e) {
			logger.error("unpack TLV error.", e);
			ret = null;
		}
		return ret;
	}

	/**
	 * <p>
	 * 建構子
	 * </p>
	 * 
	 * @param buf
	 *            input bytes array
	 */
	public static BerTLV createInstance(byte[] buf, boolean isAppend) {
		BerTLV ret = new BerTLV();
		try {
			ret.unpack(buf, isAppend);
		} catch (Exception e) {
			logger.error("unpack TLV error.", e);
			ret = null;
		}
		return ret;
	}

	/**
	 * <p>
	 * 建構子
	 * </p>
	 */
	public BerTLV() {
		tags = new ArrayList<BerTLVMsg>();
	}

	/**
	 * <p>
	 * 執行 Unpack 動作
	 * </p>
	 * 
	 * @param buf
	 * @throws Exception
	 */
	public void unpack(byte[] buf) throws Exception {
		unpack(buf, false);
	}

	/**
	 * 執行 unpack 動作
	 * @param buf 欲執行動作之byte陣列
	 * @param isAppend 是否append，如果為true，讀取 buf陣列之tag、length、value時，容許tag存在多個相同的tag
	 * @throws Exception
	 */
	public void unpack(byte[] buf, boolean isAppend) throws Exception {
		// Reads entries until the buffer is empty. In add mode a later duplicate tag replaces the
		// earlier one; in append mode all are kept. If parsing fails, entries read so far stay in
		// the list.
		ByteBuffer buffer = ByteBuffer.wrap(buf);
		while (buffer.hasRemaining()) {
			BerTLVMsg msg = readTLVMsg(buffer);
			if( isAppend ){
				append(msg);
			}else{
				add(msg);
			}
		}
	}

	/**
	 * <p>
	 * 加入一個 BerTLV, 加入時遇到相同的 tag 會取代舊的
	 * </p>
	 * 
	 * @param BerTLV
	 *            需被加入的 BerTLV
	 */
	public void add(BerTLV tlv) {
		if (this == tlv)
			return;
		for (int i = 0; i < tlv.size(); i++) {
			add(tlv.tags.get(i));
		}
	}

	/**
	 * <p>加入一個BerTLV</p>
	 * <p>此method的append不會去判斷是否有相同tag，所以tag會有重複的，
	 * Get時會get出同一個tag所指到的TLV</p>
	 * @param BerTLV 需被加入的BerTLV
	 */
	public void append(BerTLV tlv){
		// Appending this instance to itself does nothing. The BerTLVMsg objects are shared by both
		// instances, not copied.
		if (this == tlv)
			return;
		tags.addAll(tlv.tags);
	}


	/**
	 * <p>
	 * 加入一個 BerTLVMsg, 加入時如遇到相同的 tag 會取代舊的
	 * </p>
	 * 
	 * @param tlvToAdd
	 *            需被加入的 BerTLVMsg
	 */
	public void add(BerTLVMsg tlvToAdd) {
		// Only the first entry with this tag is replaced; later duplicates stay. findIndex also
		// moves the findNext cursor.
		int idx = findIndex(tlvToAdd.getTag());
		if (idx >= 0) {
			tags.set(idx, tlvToAdd);
		} else {
			append(tlvToAdd);
		}
	}

	/**
	 * <p>加入一個 BerTLVMsg</p>
	 * <p>此method的append不會去判斷是否有相同tag，當用到append()時，盡量<br>
	 * 用addEncodeStr(int tag, String value)</p>
	 * @param tlvToAdd 需被加入的 BerTLVMsg 
	 */
	public void append(BerTLVMsg tlvToAdd){
		tags.add(tlvToAdd);
	}


	/**
	 * <p>
	 * 加入一個 byte array
	 * </p>
	 * 
	 * @param ptag
	 *            指定 TAG (HEX String)
	 * @param value
	 *            指定 Value
	 */
	public void add(String ptag, byte[] value) {
		// The tag string is parsed as hex, e.g. "9F02" becomes 0x9F02. Non-hex text throws
		// NumberFormatException.
		int tag = Integer.parseInt(ptag, 16);
		add(tag, value);
	}
	/**
	 * <p>
	 * 加入一個 byte array
	 * </p>
	 * 
	 * @param tag
	 *            指定 TAG (int)
	 * @param value
	 *            指定 Value
	 */
	public void add(int tag, byte[] value) {
		add(new BerTLVMsg(tag, value));
	}

	/**
	 * <p>append 一個 byte array</p>
	 * @param ptag 指定 TAG (HEX String)
	 * @param value 指定 Value
	 */
	public void append(String ptag, byte[] value){
		int tag = Integer.parseInt(ptag, 16);
		append(tag, value);
	}
	/**
	 * <p>append一個 byte array</p>
	 * @param tag 指定 TAG (int)
	 * @param value 指定 Value
	 */
	public void append(int tag, byte[] value){
		append(new BerTLVMsg(tag, value));
	}
	

	/**
	 * <p>
	 * 加入一個 字串, as regular string
	 * </p>
	 * 
	 * @param ptag
	 *            指定 TAG (HEX String)
	 * @param value
	 *            指定 Value
	 */
	public void addEncodStr(String ptag, String value) {
		int tag = Integer.parseInt(ptag, 16);
		addEncodStr(tag, value);
	}
	/**
	 * <p>
	 * 加入一個 字串, as regular string
	 * </p>
	 * 
	 * @param tag
	 *            指定 TAG (int)
	 * @param value
	 *            指定 Value
	 */
	public void addEncodStr(int tag, String value) {
		// An unsupported charset is only logged and nothing is added; appendEncodStr throws
		// instead.
		try {
			if(encod != null) {
				add(new BerTLVMsg(tag,value,encod));
			} else {
				add(new BerTLVMsg(tag, value.getBytes()));
			}
		} catch (UnsupportedEncodingException ue) {
			logger.error("UnsupportedEncodingException :" , ue);
		}
	}

	/**
	 * <p>append 一個字串, 依指定Encode转成byte[]</p>
	 * @param ptag 指定 TAG (HEX String)
	 * @param value 指定 Value
	 * @throws UnsupportedEncodingException
	 */
	public void appendEncodStr(String ptag, String value) throws UnsupportedEncodingException {
		int tag = Integer.parseInt(ptag, 16);
		appendEncodStr(tag, value);
	}
	/**
	 * <p>append 一個字串, 依指定Encode转成byte[]</p>
	 * @param tag 指定 TAG (int)
	 * @param value 指定 Value
	 * @throws UnsupportedEncodingException
	 */
	public void appendEncodStr(int tag, String value) throws UnsupportedEncodingException {
		if(encod != null){
			append(new BerTLVMsg(tag, value, encod));
		}else{
			append(new BerTLVMsg(tag, value.getBytes()));
		}
	}


	/**
	 * <p>将指定Encode的值转成byte[]</p>
	 * @param value 指定 Value
	 * @return 已Encode的byte[]
	 */
	public byte[] getEncodeByte(String value) {
		try {
			if (encod != null) {
				return value.getBytes(encod);
			} else {
				/*
				 * 如果未指定Charset,則使用default
				 * getBytes()使用default Charset
				 */
				return value.getBytes();
			}
		} catch (UnsupportedEncodingException ue) {
			logger.error("UnsupportedEncodingException", ue);
			return null;
		}
	}

	/**
	 * <p>将指定Encode的byte[]转成String, 未指定Charset時使用default</p>
	 * @param value 已Encode的byte[]
	 * @return String, 無法解碼時為 null
	 */
	private String getDecodeStr(byte[] value) {
		try {
			return encod != null ? new String(value, encod) : new String(value);
		} catch (UnsupportedEncodingException ue) {
			logger.error("UnsupportedEncodingException", ue);
			return null;
		}
	}

	/**
	 * <p>
	 * 加入一個 HEX String, as BCD bytes
	 * </p>
	 * 
	 * @param ptag
	 *            指定 TAG (HEX String)
	 * @param hexValue
	 *            指定 Value (HEX String)
	 */
	public void addHexStr(String ptag, String hexValue) {
		int tag = Integer.parseInt(ptag, 16);
		addHexStr(tag, hexValue);
	}
	/**
	 * <p>
	 * 加入一個 HEX String, as BCD bytes
	 * </p>
	 * 
	 * @param tag
	 *            指定 TAG (int)
	 * @param hexValue
	 *            指定 Value (HEX String)
	 */
	public void addHexStr(int tag, String hexValue) {
		// Odd-length hex is left-padded with '0', e.g. "123" becomes "0123", which gives bytes 01
		// 23.
		String value = (hexValue.length() % 2) != 0 ? new StringBuilder("0")
				.append(hexValue).toString() : hexValue;
		add(new BerTLVMsg(tag, ISOUtil.hex2byte(value)));
	}

	/**
	 * <p>append一個 HEX String, as BCD bytes</p>
	 * @param ptag 指定 TAG (HEX String)
	 * @param hexValue 指定 Value (HEX String)
	 */
	public void appendHexStr(String ptag, String hexValue){
		int tag = Integer.parseInt(ptag, 16);
		appendHexStr(tag, hexValue);
	}
	/**
	 * <p>append一個 HEX String, as BCD bytes</p>
	 * @param tag 指定 TAG (int)
	 * @param hexValue 指定 Value (HEX String)
	 */
	public void appendHexStr(int tag, String hexValue){
		String value = (hexValue.length() % 2) != 0 ? new StringBuilder("0")
				.append(hexValue).toString() : hexValue;
		append(new BerTLVMsg(tag, ISOUtil.hex2byte(value)));
	}

	/**
	 * <p>
	 * 利用 index 刪除 TLVMsg
	 * </p>
	 * 
	 * @param index
	 *            指定 Index
	 */
	public void delByIndex(int index) {
		tags.remove(index);
	}

	/**
	 * <p>
	 * 利用 ptag 刪除 TLVMsg
	 * </p>
	 * 
	 * @param ptag
	 *            指定 TAG (HEX String)
	 */
	public void delByTag(String ptag) {
		int tag = Integer.parseInt(ptag, 16);
		delByTag(tag);
	}

	/**
	 * <p>
	 * 利用 tag 刪除 TLVMsg
	 * </p>
	 * 
	 * @param tag
	 *            指定 TAG (int)
	 */
	public void delByTag(int tag) {
		// Walks backwards so that removing entries does not shift indexes still to be visited;
		// every entry with the tag is removed.
		int lastIdx = tags.size() - 1;
		BerTLVMsg tlv;
		for (int i = lastIdx; i >= 0; i--) {
			tlv = tags.get(i);
			if (tlv.getTag() == tag) {
				tags.remove(tlv);
			}
		}
	}
	
	/**
	 * 刪除全部的 TAG
	 */
	public void delAllTag(){
		if( tags != null )
		{
			tags.clear();
		}
	}

	/**
	 * <p>
	 * 利用 tags 刪除 TLVMsg
	 * </p>
	 * 
	 * @param tags
	 *            指定 TAG 陣列 (int[])
	 */
	public void delByTag(int[] tagsArray) {
		for (int i = 0; i < tagsArray.length; i++) {
			delByTag(tagsArray[i]);
		}
	}

	/**
	 * <p>
	 * 利用 tags 複製 TLVMsg
	 * </p>
	 * 
	 * @param tags
	 *            指定 TAG 陣列 (int[])
	 * @return BerTLV 複製的 BerTLV
	 */
	public BerTLV copyByTag(int[] tagsArray) {
		// Returns null when none of the tags are present. All occurrences are copied: the first
		// through add, the rest through append. The messages are shared, not copied.
		BerTLV tlv = null;
		BerTLVMsg m = null;
		for (int i = 0; i < tagsArray.length; i++) {
			m = find(tagsArray[i]);
			if (m != null)
			{
				if (tlv == null)
					tlv = new BerTLV();

				tlv.add(m);
				while ((m = findNext()) != null) {
					tlv.append(m);
				}
			}
		}
		return tlv;
	}

	/**
	 * <p>
	 * 尋找某 tag 是否存在，如存在則回傳該 BerTLVMsg of tag
	 * </p>
	 * 
	 * @param ptag
	 * @return BerTLVMsg
	 */
	public BerTLVMsg find(String ptag) {
		int tag = Integer.parseInt(ptag, 16);
		return find(tag);
	}

	/**
	 * <p>
	 * 尋找某 tag 是否存在，如存在則回傳該 BerTLVMsg of tag
	 * </p>
	 * 
	 * @param tag
	 * @return BerTLVMsg
	 */
	public BerTLVMsg find(int tag) {
		// Sets the cursor that findNext continues from; lastOccurIdx becomes -1 when the tag is
		// absent.
		tagToFind = tag;
		int size = tags.size();
		BerTLVMsg tlv = null;
		for (int i = 0; i < size; i++) {
			tlv = tags.get(i);
			if (tlv.getTag() == tag) {
				lastOccurIdx = i;
				return tlv;
			}
		}
		lastOccurIdx = -1;
		return null;
	}

	/**
	 * <p>
	 * 尋找某 tag 是否存在，如存在於上次 parse 後的所有 tags 中，則會回傳下一個 BerTLVMsg of tag
	 * </p>
	 * 
	 * @return
	 */
	public BerTLVMsg findNext() {
		BerTLVMsg tlv = null;
		for (int i = lastOccurIdx + 1; i < tags.size(); i++) {
			tlv = tags.get(i);
			if (tlv.getTag() == tagToFind) {
				lastOccurIdx = i;
				return tlv;
			}
		}
		// After the last match the cursor goes back to -1, so a further call starts again from the
		// first occurrence.
		lastOccurIdx = -1;
		return null;
	}

	/**
	 * <p>
	 * 依據 tag (HEX String) 從 BerTLV 中取得 value (byte array)
	 * </p>
	 * 
	 * @param ptag
	 *            指定 TAG (HEX String)
	 * @return value (byte array)
	 */
	public byte[] getValue(String ptag) {
		int tag = Integer.parseInt(ptag, 16);
		return getValue(tag);
	}
	/**
	 * <p>
	 * 依據 tag (int) 從 BerTLV 中取得 value (byte array)
	 * </p>
	 * 
	 * @param tag
	 *            指定 TAG (int)
	 * @return value (byte array)
	 */
	public byte[] getValue(int tag) {
		byte[] ret = null;
		BerTLVMsg msg = find(tag);
		if (msg != null) {
			ret = msg.getValue();
		}
		return ret;
	}

	/**
	 * <p>
	 * 依據 tag (HEX String) 從 BerTLV 中取得 value (HEX String)
	 * </p>
	 * 
	 * @param ptag
	 *            指定 TAG (HEX String)
	 * @return value (HEX String)
	 */
	public String getHexStr(String ptag) {
		int tag = Integer.parseInt(ptag, 16);
		return getHexStr(tag);
	}
	/**
	 * <p>
	 * 依據 tag (int) 從 BerTLV 中取得 value (HEX String)
	 * </p>
	 * 
	 * @param tag
	 *            指定 TAG (int)
	 * @return value (HEX String)
	 */
	public String getHexStr(int tag) {
		String ret = null;
		byte[] value = getValue(tag);
		if (value != null) {
			ret = ISOUtil.hexString(value);
		}
		return ret;
	}

	/**
	 * <p>依據tag(HEX String) 從 BerTLV 中取得 value ，並去除掉前綴的'0'</p>
	 * @param ptag  指定 TAG (HEX String)
	 * @return value (HEX String) ,不是零開頭的原字串
	 */
	public String getUnPadBcdStr(String ptag) {
		int tag = Integer.parseInt(ptag, 16);
		return getUnPadBcdStr(tag);
	}
	/**
	 * <p>依據tag(int) 從 BerTLV 中取得 value ，並去除掉前綴的'0'</p>
	 * @param tag  指定 TAG (int)
	 * @return value (HEX String) ,不是零開頭的原字串
	 */
	public String getUnPadBcdStr(int tag) {
		String ret = null;
		String val = getHexStr(tag);
		if (val != null) {
			ret = ISOUtil.unPadLeft(val, '0');
		}
		return ret;
	}


	/**
	 * <p>
	 * 依據 tag 從 BerTLV 中取得 value (BCD int)
	 * </p>
	 * 
	 * @param tag
	 *            指定 TAG
	 * @return value (BCD int)
	 */
	public int getNum(String ptag) {
		int tag = Integer.parseInt(ptag, 16);
		return getNum(tag);
	}
	/**
	 * <p>
	 * 依據 tag 從 BerTLV 中取得 value (BCD int)
	 * </p>
	 * 
	 * @param tag
	 *            指定 TAG
	 * @return value (BCD int)
	 */
	public int getNum(int tag) {
		// The value bytes are read as BCD digits, e.g. 01 23 gives "0123", which gives 123. An
		// absent tag causes NullPointerException, and a nibble above 9 causes
		// NumberFormatException.
		String hex = getHexStr(tag);
		return Integer.parseInt(hex.trim());
	}

	/**
	 * <p>
	 * 依據 tag 從 BerTLV 中取得 value (Regular String)
	 * </p>
	 * 
	 * @param tag
	 *            指定 TAG
	 * @return value (Regular String)
	 */
	public String getStr(String ptag) {
		int tag = Integer.parseInt(ptag, 16);
		return getStr(tag);
	}
	/**
	 * <p>
	 * 依據 tag 從 BerTLV 中取得 value (Regular String)
	 * </p>
	 * 
	 * @param tag
	 *            指定 TAG (int)
	 * @return value (Regular String)
	 */
	public String getStr(int tag) {
		String ret = null;
		byte[] value = getValue(tag);
		if (value != null) {
			ret = getDecodeStr(value);
		}
		return ret;
	}
	

	/**
	 * <p>
	 * 尋找某 tag 是否存在，如存在於上次 parse 後的所有 tags 中，則會回傳下一個 BerTLVMsg 的 value
	 * </p>
	 * 
	 * @return
	 */
	public byte[] getNextValue() {
		byte[] ret = null;
		BerTLVMsg msg = findNext();
		if (msg != null) {
			ret = msg.getValue();
		}
		return ret;
	}

	/**
	 * <p>
	 * 尋找某 tag 是否存在，如存在於上次 parse 後的所有 tags 中，則會回傳下一個 BerTLVMsg 的 value
	 * </p>
	 * 
	 * @return (HEX String)
	 */
	public String getNextHexStr() {
		String ret = null;
		byte[] value = getNextValue();
		if (value != null) {
			ret = ISOUtil.hexString(value);
		}
		return ret;

	}

	/**
	 * <p>
	 * 尋找某 tag 是否存在，如存在於上次 parse 後的所有 tags 中，則會回傳下一個 BerTLVMsg 的 value
	 * </p>
	 * 
	 * @return (Regular String)
	 */
	public String getNextStr() {
		String ret = null;
		byte[] value = getNextValue();
		if (value != null) {
			ret = getDecodeStr(value);
		}
		return ret;
	}

	/**
	 * <p>
	 * 尋找某 tag 是否存在，如存在於上次 parse 後的所有 tags 中，則會回傳下一個 BerTLVMsg 的 value
	 * </p>
	 * 
	 * @return
	 */
	public int getNextNum() {
		String hex = getNextHexStr();
		return Integer.parseInt(hex.trim());
	}

	/**
	 * <p>
	 * 依據 tag 從 BerTLV 中取得 index
	 * </p>
	 * 
	 * @param ptag
	 *            指定 TAG (HEX String)
	 * @return index
	 */
	public int findIndex(String ptag) {
		int tag = Integer.parseInt(ptag, 16);
		return findIndex(tag);
	}
	/**
	 * <p>
	 * 依據 tag 從 BerTLV 中取得 index
	 * </p>
	 * 
	 * @param tag
	 *            指定 TAG (int)
	 * @return index
	 */
	public int findIndex(int tag) {
		tagToFind = tag;
		int size = tags.size();
		BerTLVMsg tlv = null;
		for (int i = 0; i < size; i++) {
			tlv = tags.get(i);
			if (tlv.getTag() == tag) {
				lastOccurIdx = i;
				return i;
			}
		}
		lastOccurIdx = -1;
		return -1;
	}

	/**
	 * <p>
	 * 依據 index 從 BerTLV 中取得 value
	 * </p>
	 * 
	 * @param index
	 * @return BerTLVMsg
	 */
	public BerTLVMsg index(int index) {
		return tags.get(index);
	}

	/**
	 * <p>
	 * 執行 Pack 動作
	 * </p>
	 * 
	 * @return byte[] 回傳組合完的byte陣列
	 */
	public byte[] pack() {
		// Entries are written in list order; an empty list gives an empty array.
		int len = 0;
		byte[] b = null;
		BerTLVMsg tlv = null;
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		for (int i = 0; i < tags.size(); i++) {
			tlv = tags.get(i);
			b = tlv.getTLV();
			len += b.length;
			list.add(b);
		}

		ByteBuffer buffer = ByteBuffer.allocate(len);
		for (int i = 0; i < list.size(); i++) {
			buffer.put(list.get(i));
		}

		byte[] ret = new byte[buffer.position()];
		buffer.flip();
		buffer.get(ret);
		return ret;
	}

	/**
	 * 轉換成字串
	 * @return String
	 */
	public String toString() {
		StringBuffer strb = new StringBuffer("BerTLV:");
		if (tags != null) {
			int size = tags.size();
			for (int i = 0; i < size; i++) {
				strb.append(tags.get(i));
				strb.append((i < size - 1 ? "," : ""));
			}
		}
		return strb.toString();
	}

	/**
	 * 取得ArrayList的大小
	 * @return int
	 */
	public int size() {
		return tags.size();
	}
	
	public int getLastOccurIndex() {
		return this.lastOccurIdx;
	}

	/**
	 * <p>
	 * 利用作出切割的動作 (tag as byte, length as 1 ~ 4 bytes, value as bytes) --> BerTLVMsg
	 * </p>
	 * 
	 * @param byte array
	 * @return BerTLVMsg
	 * @exception Exception
	 */
	private BerTLVMsg readTLVMsg(ByteBuffer buffer) throws Exception {
		// Order is tag, then length, then value. A zero length leaves the value null.
		int tag = readTAG(buffer);
		byte[] value = null;
		int length = readLenValue(buffer);
		// 傳入buffer解析時出錯, 如len欄位內容與真實buffer內容長度不符時會發生, 這是傳入的buffer不正常的.
		if (length > buffer.remaining())
			throw new Exception("Bad TLV formate");
		if (length > 0) {
			value = new byte[length];
			buffer.get(value);
		}
		return new BerTLVMsg(tag, value);
	}

	/**
	 * These two-byte tags have the high bit set in their second byte, which would otherwise make
	 * readTAG read a third byte.
	 */
	private int[] ignoreTags = { 0xdfed, 0xdfee, 0xdfef }; // 只佔兩個 byte 的特殊 TAG

	/**
	 * <p>
	 * 利用指定的 buffer 轉換 byte 為 Integer
	 * </p>
	 * 
	 * @param buffer
	 * @return int
	 */
	protected int readTAG(ByteBuffer buffer) {
		// If the low 5 bits of the first byte are all set, a second byte follows. If that byte has
		// its high bit set, a third byte follows. Example: 9F 02 gives 0x9F02, and DF 81 01 gives
		// 0xDF8101. Running out of bytes throws BufferUnderflowException.
		int b, tag = 0;
		b = buffer.get() & 0xFF;
		tag = b;
		if ((b & 0x1F) == 0x1F) {
			b = buffer.get() & 0xFF;
			tag <<= 8;
			tag |= b;
			if ((b & 0x80) == 0x80) {
				if (ignoreTags != null
						&& ArraysUtil.contains(ignoreTags, tag)) { // 判斷是不是特殊TLV tag
					return tag;
				}
				b = buffer.get() & 0xFF;
				tag <<= 8;
				tag |= b;
			}
		}
		return tag;
	}

	/**
	 * <p>
	 * 利用指定的 buffer 轉換 byte array 為 Integer
	 * </p>
	 * 
	 * @param buffer
	 * @return int
	 */
	protected int readLenValue(ByteBuffer buffer) {
		// Short form: a byte below 0x80 is the length itself, e.g. 0x25 is 37. Long form: 0x82 01
		// 00 gives 256.
		int len = 0, num = 0;
		byte b = buffer.get();
		num = b;
		if ((num & 0x80) == 0x80) {
			// low 4 bits give the number of length bytes that follow
			num = num & 0xf;
			for (int i = 0; i < num; i++) {
				b = buffer.get();
				len <<= 8;
				len |= (b & 0xFF);
			}
			return len;
		}
		len = num;
		return len;
	}
	
	/**
	 * <p>判斷是否有此 tag , HEX String方式</p>
	 * @param ptag
	 * @return true:有這個TAG , false:無這個TAG
	 */
	public boolean hasTag(String ptag){
		int tag = Integer.parseInt(ptag, 16);
		return hasTag(tag);
	}
	/**
	 * <p>判斷是否有此 tag , int方式</p>
	 * @param tag
	 * @return true:有這個TAG , false:無這個TAG
	 */
	public boolean hasTag(int tag){
		BerTLVMsg m = null;
		Iterator iterator = tags.iterator();
		while( iterator.hasNext() ){
			m = (BerTLVMsg)iterator.next();
			if( m.getTag() == tag ){
				return true;
			}
		}
		return false;
	}

	// 取得目前所使用的 Encode 方式
	public String getEncod() {
		return encod;
	}

	// 設定新的 Encode 方式
	public void setEncod(String charsetName) {
		// The field is static, so this changes the charset for every BerTLV.
		encod = charsetName;
	}
	
	/**
	 * The copy gets its own list but shares the BerTLVMsg objects. Its find cursor starts fresh.
	 */
	public Object clone(){
		BerTLV obj = new BerTLV();
		if( tags != null ){  
			obj.tags = (ArrayList) tags.clone();   
		}
		if ( ignoreTags != null ){   
			obj.ignoreTags = new int[ignoreTags.length];
			for( int i = 0; ignoreTags != null && i < ignoreTags.length; i++ ){
				obj.ignoreTags = ignoreTags;
			}
		}else{
			obj.ignoreTags = null;
		}
		return obj;
	}

}
