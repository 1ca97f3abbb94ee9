package tw.com.jaltetix.util;

import org.jpos.core.VolatileSequencer;
import org.jpos.iso.ISOException;

public class Sequencer {
	/**
	 * Counters are held in memory only and shared by all callers in this JVM.
	 */
	private static final VolatileSequencer seq = new VolatileSequencer();
	
	/**
	 * get next sequence by key, restarting at 1 when the value is not positive
	 * @param key
	 * @return
	 */
	static public int get(String key) {
		int ret = seq.get(key);
		// A non-positive value, e.g. after the counter passes Integer.MAX_VALUE, restarts the key
		// at 1.
		if ( ret <= 0) {
			ret = 1;
			setValue(key,1);
		}
		return ret;
	}
 
	/**
	 * set sequencer by key
	 * @param key
	 * @param value
	 */
	static public void setValue(String key, int value ) {
		seq.set(key,value);
	}
	
	/**
	 * 取出流水號並轉為 padd 0 的 len 長度的字串
	 * @param key
	 * @param len
	 * @return
	 */
	static public String getString( String key, int len ) {
		String ret = null;
		try {
			String value = seq.get(key)+"";
			// Once the number has more digits than len, the key restarts, e.g. len 6 and 1000000
			// give "000001".
			if ( value.length() > len ) {
				seq.set(key, 0);
				value = seq.get(key)+"";
			} 
			ret = org.jpos.iso.ISOUtil.zeropad(value,len);
		} catch (Exception e) {
			seq.set(key, 0);
			try {
				ret = org.jpos.iso.ISOUtil.zeropad(seq.get(key)+"",len);
			} catch (ISOException e1) {
			}
		}
		return ret;
	}
}
