package tw.com.jaltetix.iso.token;

import tw.com.jaltetix.online.TxException;

/**
 * Token 物件的內容解析元件介面。
 * 
 * <br>
 * 解析方式如下：<br>
 * <ul>
 * <li>替 {@code Token} 的 {@code Body} 欄位解析出各個子欄位的值。</li>
 * <li>替 {@code Token} 產生 {@code Body} 欄位。</li>
 * </ul>
 * 
 */
public interface CTkn {
    /**
     * 解析 {@code Body} 欄位。
     * 
     * @param tkn           Token 物件
     * @param offset        解析位置
     * @param data          解析資料
     * @return 解析後的位置
     * @throws TxException
     */
    public int unpackBody(Tkn tkn, int offset, String data) throws TxException;
    
    /**
     * 產生 {@code Body} 欄位。<br>
     * 串接子欄位的內容，產生完整的 {@code Body} 內容資料。
     * 
     * @param tkn           Token 物件
     * @throws TxException
     */
    public String packBody(Tkn tkn) throws TxException;
}
