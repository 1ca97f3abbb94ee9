/*
 * Holds fixed-width string fields: lens gives each width, parse cuts a string into values in that
 * order, and toStr joins them back.
 */
package tw.com.jaltetix.online.channel;

import tw.com.jaltetix.util.ArraysUtil;

/**
 * 自定義標頭物件元素，用來操作自定義標頭管理和剖析的物件。
 */
public class CstmHeaderElement {
	
	private String[] values;
	private int[] lens;
	
	
	public CstmHeaderElement(){}

	/**
	 * A null argument leaves both arrays null, so toStr gives "" and sumLens gives 0.
	 */
	public CstmHeaderElement(int[] lengths, String data) {
		if (lengths == null || data == null) {
			return;
		}
		lens = lengths;
		values = new String[lens.length];
		parse(data);
	}
	
	public CstmHeaderElement(String lenArray, String data) {
		if (lenArray == null || data == null) {
			return;
		}
		lens = ArraysUtil.toIntArray(lenArray);
		values = new String[lens.length];
		parse(data);
	}
	
	/**
	 * Example: widths {3,2} and "ABCDE" give "ABC" and "DE". Data shorter than the summed widths
	 * throws StringIndexOutOfBoundsException, and extra trailing characters are ignored.
	 */
	public void parse(String data) {
		if (lens == null || data == null) {
			return;
		}
		int idx = 0;
		values = new String[lens.length];
		for (int i = 0 ; i < lens.length ; i++) {
			values[i] = data.substring(idx, idx+=lens[i]);
		}
	}
	
	public int sumLens() {
		int ret = 0;
		if (lens != null) {		
			for (int i = 0 ; i < lens.length ; i++) {
				ret += lens[i];
			}
		} else {
			return ret;
		}
		return ret;
	}
	
	public int[] getLens() {
		return lens;
	}

	public void setLens(int[] lens) {
		this.lens = lens;
	}
	
	/**
	 * values must already exist, from a constructor given data or from parse, and idx must be in
	 * range.
	 */
	public String getStr (int idx) {
		return values[idx];
	}
	
	public void setStr(int idx ,String value) {
		values[idx] = value; 
	}
	
	public String toStr() {
		StringBuffer s = new StringBuffer();
		if (values != null) {
			for (int i = 0 ; i < values.length ; i++) {
				s.append(values[i]);
			}
		}
		return s.toString();
	}
	
}
