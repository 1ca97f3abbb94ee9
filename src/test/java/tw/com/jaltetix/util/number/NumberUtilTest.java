/*
 * Checks parseNumber: a plain decimal, a leading space giving null, an empty string giving null as
 * SQL, and a Double 0.1 becoming exactly 0.1.
 */
package tw.com.jaltetix.util.number;

import java.math.BigDecimal;

import junit.framework.TestCase;

public class NumberUtilTest extends TestCase {

	public void testParseNumber() {
		assertEquals(new BigDecimal("123.45"), NumberUtil.parseNumber("123.45"));
		assertNull(NumberUtil.parseNumber(" 1"));
		assertEquals("null", NumberUtil.toSqlValue(NumberUtil.parseNumber("")));
		assertEquals(new BigDecimal("0.1"), NumberUtil.parseNumber(Double.valueOf(0.1)));
	}
}
