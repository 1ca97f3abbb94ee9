package tw.com.jaltetix.iso.field;

import java.util.BitSet;

import tw.com.jaltetix.util.ISOUtil;

/**
 * 最多三段 (192 bits) 的 bitmap 與 byte 的轉換: bit 1 表示有第二段, bit 65 表示有第三段
 *
 */
public class ISOUtil3Bitmap {

	/**
	 * 由 b 的 off 起讀出 bitmap, ext 為 false 時只讀第一段 (64 bits)
	 * @param b
	 * @param off
	 * @param ext 是否可有第二、三段
	 * @return
	 */
	public static BitSet byte2BitSet(byte[] b, int off, boolean ext) {
		int len = 8;
		if (ext && (b[off] & 0x80) != 0)
			len = (b[off + 8] & 0x80) != 0 ? 24 : 16;
		byte[] bmap = new byte[len];
		System.arraycopy(b, off, bmap, 0, len);
		return ISOUtil.str2bitset(ISOUtil.hexString(bmap));
	}

	/**
	 * BitSet 轉成 8, 16 或 24 byte, 依最大的 bit 設定 bit 1 與 bit 65
	 * @param bs
	 * @return
	 */
	public static byte[] bitSet2byte(BitSet bs) {
		BitSet bmap = (BitSet) bs.clone();
		int max = bmap.length() - 1;
		bmap.set(1, max > 64);
		bmap.set(65, max > 128);
		int len = max > 128 ? 24 : max > 64 ? 16 : 8;
		return ISOUtil.hex2byte(ISOUtil.bitset2str(bmap, len * 2));
	}
}
