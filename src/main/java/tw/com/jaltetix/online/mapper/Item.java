package tw.com.jaltetix.online.mapper;

import tw.com.jaltetix.online.Context;

/**
 * Each item is one mapping step from the ISO message into the context's map. Mapper chains several
 * of them.
 */
public interface Item {
	
	/**
	 * 根据描述公式,把ISO-8583压缩到MAP
	 * @param ctx 上下文
	 */
	public void unpack(Context ctx);
	
    
}
