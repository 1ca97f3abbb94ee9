package tw.com.jaltetix.util;

import java.util.BitSet;

/**
 * ISO 8583 相關的字串、hex 與 bitmap 轉換工具 (不丟出 checked exception)
 *
 */
public class ISOUtil {

	/**
	 * byte[] 轉成大寫 hex 字串, null 時傳回 null
	 * @param b
	 * @return
	 */
	public static String hexString(byte[] b) {
		return org.jpos.iso.ISOUtil.hexString(b);
	}

	/**
	 * hex 字串轉成 byte[], 如 "0A1B" 為 {0x0A, 0x1B}
	 * @param s
	 * @return
	 */
	public static byte[] hex2byte(String s) {
		return org.jpos.iso.ISOUtil.hex2byte(s);
	}

	/**
	 * 由 hex 字元陣列 off 起取 n 個 byte
	 * @param hex
	 * @param off
	 * @param n
	 * @return
	 */
	public static byte[] hex2byte(byte[] hex, int off, int n) {
		return hex2byte(new String(hex, off, n * 2));
	}

	/**
	 * 左補 c 至長度 len, 已達 len 則不變
	 */
	public static String padLeft(String s, int len, char c) {
		return s.length() >= len ? s : String.valueOf(c).repeat(len - s.length()) + s;
	}

	/**
	 * 右補 c 至長度 len, 已達 len 則不變
	 */
	public static String padRight(String s, int len, char c) {
		return s.length() >= len ? s : s + String.valueOf(c).repeat(len - s.length());
	}

	/**
	 * 去除左邊的 c, 全為 c 時留下一個, 如 "000123" 為 "123", "000" 為 "0"
	 */
	public static String unPadLeft(String s, char c) {
		int i = 0;
		while (i < s.length() - 1 && s.charAt(i) == c)
			i++;
		return s.substring(i);
	}

	public static void sleep(long millis) {
		org.jpos.iso.ISOUtil.sleep(millis);
	}

	/**
	 * 是否只含英文字母與數字
	 */
	public static boolean isAlphaNumeric(String s) {
		return s.matches("[A-Za-z0-9]*");
	}

	/**
	 * hex 字串轉成 BitSet, 第一個 byte 的最高位元為 bit 1
	 * @param hex 如 "5800" 為 bit 2, 4, 5
	 * @return
	 */
	public static BitSet str2bitset(String hex) {
		BitSet bs = new BitSet(hex.length() * 4 + 1);
		for (int i = 0; i < hex.length() * 4; i++)
			if ((Character.digit(hex.charAt(i / 4), 16) & 8 >> i % 4) != 0)
				bs.set(i + 1);
		return bs;
	}

	/**
	 * BitSet 轉成 hexLen 個字元的 hex 字串, str2bitset 的反向
	 * @param bs
	 * @param hexLen
	 * @return
	 */
	public static String bitset2str(BitSet bs, int hexLen) {
		StringBuffer strb = new StringBuffer(hexLen);
		for (int i = 0; i < hexLen; i++) {
			int d = 0;
			for (int j = 0; j < 4; j++)
				d = d << 1 | (bs.get(i * 4 + j + 1) ? 1 : 0);
			strb.append(Character.toUpperCase(Character.forDigit(d, 16)));
		}
		return strb.toString();
	}
}
