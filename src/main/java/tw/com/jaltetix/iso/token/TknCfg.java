package tw.com.jaltetix.iso.token;

import java.util.HashMap;

import tw.com.jaltetix.util.ArraysUtil;

/**
 * names and lens are parallel: lens[i] is the width of field names[i], and their sum is the body
 * length. When ctkn is set, Tkn uses it for both packing and unpacking instead.
 */
public class TknCfg
{
	private String[] names;//放token欄位名稱
	private int[] lens;//放token欄位長度
	private HashMap<String, String> fixValues;//放token欄位固定值
	private CTkn ctkn;//由外部自行實作的 token 處理物件

	public void setNames(String names)
	{
		this.names = ArraysUtil.toStrArray(names);
	}

	public void setLens(String lens)
	{
		this.lens = ArraysUtil.toIntArray(lens);
	}

	public void setFixValues(HashMap<String, String> map)
	{
		// The map itself is kept, so later changes by the caller show through.
		this.fixValues = map;
	}

	/**
	 * get names
	 * 
	 * @return
	 */
	public String[] getNames()
	{
		return names;
	}

	/**
	 * get len
	 * 
	 * @return
	 */
	public int[] getLens()
	{
		return lens;
	}

	/**
	 * get fix values
	 * 
	 * @return
	 */
	public HashMap<String, String> getFixValues()
	{
		return fixValues;
	}

	/**
	 * get token total length
	 * 
	 * @return
	 */
	public int getTotalLen()
	{
		int ret = 0;
		// lens must be set before this is called.
		for (int i = 0; i < lens.length; i++)
			ret += lens[i];

		return ret;
	}

	/**
	 * get custom implement token object for this.
	 * 
	 * @return
	 */
	public CTkn getCtkn()
	{
		return ctkn;
	}

	public void setCtkn(CTkn ctkn)
	{
		this.ctkn = ctkn;
	}
}
