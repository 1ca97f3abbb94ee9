package tw.com.jaltetix.util.number;

import java.math.BigDecimal;

import tw.com.jaltetix.util.string.StringUtil;

/**
 * <pre>
 * 類別名稱: 數字 的各種操作。
 *
 * 使用範例:
 *       String value1 = "123.45";
 *       Number n = NumberUtil.parseNumber(value1);
 *       System.out.println(value1 + " to number = " + n.toString());
 *       System.out.println(value1 + " to db value = " + NumberUtil.toSqlValue(n));
 *       System.out.println("-----------------------------");
 *       n = null;
 *       System.out.println("null to number = " + NumberUtil.toString(n));
 *       System.out.println("null to db value = " + NumberUtil.toSqlValue(n)); 
 * </pre>
 */
public class NumberUtil {

    /**
     * convert String to Number
     * @param s 帶入 String
     * @return Number (null if empty or not number)
     */
    public static Number parseNumber(final String s) {
        Number ret = null;
        //empty
        if (StringUtil.isEmpty(s)) {
            ret = null;
        } else { //not empty
            try { //try to convert
                // BigDecimal accepts forms such as "-0.5" and "1E3". Surrounding spaces or other
                // text throw, giving null.
                ret = new BigDecimal(s);
            } catch (Exception ignore) { //not number
                ret = null;
            }
        }
        return ret;
    }

    /**
     * convert Number to BigDecimal
     * @param n 帶入Number
     * @return BigDecimal (null if not convertible)
     */
    public static BigDecimal parseNumber(final Number n) {
        // A null n fails instanceof and then throws on toString; the catch turns that into null.
        BigDecimal ret = null;
        if (n instanceof BigDecimal) {
            ret = (BigDecimal) n;
        }
        else {
            try { //try to convert
                // Goes through toString, so Double 0.1 becomes exactly 0.1, not its binary value.
                // NaN and Infinity are rejected and yield null.
                ret = new BigDecimal(n.toString());
            } catch (Exception ignore) { //not number
                ret = null;
            }
        }
        return ret;
    }

    /**
     * Number to String ("" if null)
     * @param n 帶入Number
     * @return String ("" if null)
     */
    public static String toString(final Number n) {
        String ret = "";
        if (n == null) { //assign empty if null
            ret = "";
        } else { //not null
            ret = n.toString();
        }
        return ret;
    }

    /**
     * Number to db value ("null" if null, 反之, 則傳換成 String )
     * @param n 帶入Number
     * @return db value ("null" if null)
     */
    public static String toSqlValue(final Number n) {
        String ret = "";
        if (n == null) { //assign "null" if null
            // This is the unquoted SQL keyword null. Non-null values use toString, so BigDecimal
            // 1000 scaled as 1E+3 comes out as "1E+3".
            ret = "null";
        } else { //not null
            ret = n.toString();
        }
        return ret;
    }
}
