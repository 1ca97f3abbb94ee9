/*
 * Parses and rebuilds one fixed-width token. The token is a ten-character header ("! ", a
 * two-character id, a five-digit length, one more character) followed by a body of named fields
 * whose names and widths come from a TknCfg looked up by id. Parsed fields go into a private map
 * that get, getInt and set read and change, and pack writes the map back in configured order. A
 * TknCfg holding a CTkn takes over both body parsing and body building.
 */
package tw.com.jaltetix.iso.token;

import java.util.HashMap;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.TxException;
import tw.com.jaltetix.util.ISOUtil;

/**
 * generic simple token for ICC.
 */
public class Tkn implements ITkn
{
	private static final Logger logger = Logger.getLogger(Tkn.class);
	private TknCfg cfg;//放token相關的define設定
	private HashMap<String, String> map = new HashMap<String, String>();//放token欄位的key及value值
	private String id = "";//放token id
	private int len = 0;

	public int unpack(int offset, String data) throws TxException
	{
		int idx = unpackHeader(offset, data);
			
		if(cfg == null)
		{
			// A cfg assigned earlier through setCfg is kept, even if the header id differs.
			cfg = TknFactory.getInst().getTknCfg(id);
		}
		
		if(cfg == null)
		{
			logger.error("cannot find token cfg:"+ id);
		}
		
		if(cfg != null && cfg.getCtkn() != null )
		{
			idx = cfg.getCtkn().unpackBody(this, idx, data);
		}
		else
		{
			idx = unpackBody(idx, data);
		}
		return idx;
	}

	protected int unpackHeader(int offset, String data)
	{
		int idx = offset;
		//check if it is real token
		
		int tidx = data.indexOf("! ", idx);
		if(tidx != idx)
		{
			logger.error("it is not token header:["+data.substring(offset) + "] skip to next.");
			idx = tidx;
		}
		
		// Covers a missing "! " (tidx is -1) and a header cut short; returning data.length() ends
		// the caller's scan.
		if(idx < 0 || idx + 10 > data.length())
		{
			logger.error("token format error.");
			return data.length();
		}
		
		String header = data.substring(idx, idx +10);
		
		idx += 10;
		// For example, "! B200042 " gives id "B2" and len 42; non-digit length text makes parseInt
		// throw NumberFormatException, and len only records the header value because the body is
		// read by configured widths.
		id = header.substring(2, 4);
		
		String strLen = header.substring(4, 9);
		this.len = Integer.parseInt(strLen);
		
		return idx;
	}

	protected int unpackBody(int offset, String data)
	{
		int idx = offset;

		if(cfg == null || cfg.getLens() ==  null || cfg.getNames() ==  null)
		{
			//nothing to do, prevent null pointer exception.
			return idx;
		}

		int[] lens = cfg.getLens();
		String[] names = cfg.getNames();
		HashMap<String, String> fixVals = cfg.getFixValues();
		
		// names and lens are read as parallel arrays; a body shorter than the summed widths makes
		// substring throw.
		for (int i = 0; i < lens.length; i++)
		{
			// A fixed value replaces the input text, but the index still advances by the field's
			// width so later fields stay aligned.
			if(fixVals != null && fixVals.containsKey(names[i]))
			{
				map.put(names[i], fixVals.get(names[i]));
				idx += lens[i];
			}
			else
			{
				map.put(names[i], data.substring(idx, idx += lens[i]));
			}
		}
		return idx;
	}

	public String pack() throws TxException
	{
		String data;
		
		if(cfg != null && cfg.getCtkn() != null )
		{
			data = cfg.getCtkn().packBody(this);
		}
		else
		{
			data  = packBody();
		}
		String header = packHeader(data.length());
		return header + data;
	}

	protected String packBody()
	{
		StringBuffer s = new StringBuffer();
		if(cfg != null && map != null)
		{
			int[] lens = cfg.getLens();
			String[] names = cfg.getNames();
			
			// Shorter values are padded right with spaces ("AB" at width 4 becomes "AB  "), and
			// longer values are appended whole; map entries whose names are not configured are not
			// written.
			for (int i = 0; i < names.length; i++)
			{
				logger.debug("now is:" + i + ", names: " + names[i] );
				String value="";
				if(map.containsKey(names[i]))
					value = map.get(names[i]);
				
				logger.debug("value: " + value );
				
				if(value.length() < lens[i])
				{
					//auto fill length
					value = ISOUtil.padRight(value, lens[i], ' ');
				}
				s.append(value);
			}
		}
		return s.toString();
	}

	/**
	 * auto generate header
	 * 
	 * @param lng
	 * @return
	 */
	protected String packHeader(int lng)
	{
		String strLght = ISOUtil.padLeft(lng+"", 5, '0');
		return "! " + id + strLght + " ";
	}

	/**
	 * get name-value to int.
	 * 
	 * @param name
	 * @return
	 */
	public int getInt(String name)
	{
		// Missing, space-padded or non-numeric values such as "12 " are logged and give 0.
		int ret = 0;
		try
		{
			ret = Integer.parseInt(map.get(name));
		}
		catch (Exception e)
		{
			logger.error(e);
		}
		return ret;
	}

	/**
	 * get name-value 
	 * 
	 * @param name
	 * @return
	 */
	public String get(String name)
	{
		return map.get(name);
	}
	public String get(String name, String defVal)
	{
		if(name == null)
			return defVal;
		
		String val = map.get(name);
		if(val == null)
			return defVal;
		
		return val;
	}

	/**
	 * set name-value
	 * 
	 * @param name
	 * @param value
	 */
	public void set(String name, String value)
	{
		map.put(name, value);
	}

	/**
	 * get token id
	 * 
	 * @return
	 */
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * 取得token設定
	 * @return
	 */
	public TknCfg getCfg()
	{
		return cfg;
	}

	public void setCfg(TknCfg cfg)
	{
		this.cfg = cfg;
	}

	/**
	 * 取得token length
	 * @return
	 */
	public int getLen()
	{
		return len;
	}

	@Override
	public String toString()
	{
		return "Tkn id='" + id + "', len=" + len + ", map=" + map;
	}
	
}
