/*
 * Runs JUnit 3 checks on GenericChecker.checkFormat and GenericChecker.isExpired, each driven by
 * parallel arrays in which index i of every array describes one case. The first test expects one
 * table of inputs to pass and a second table to fail under the given alpha, numeric and space
 * flags. The second test compares isExpired against hand-written expected results for two
 * reference values and twenty candidate values.
 */
package tw.com.jaltetix.util;

import junit.framework.TestCase;

public class GenericCheckerTest extends TestCase {

    /**
     * JUnit 3 passes the test method name through this constructor. super(arg0) stores it so the
     * runner knows which method to invoke.
     */
    public GenericCheckerTest(String arg0) {
        super(arg0);
    }
    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    @Override
    protected void setUp() throws Exception {
        // Only TestCase's own setUp runs, so the two tests share no fixture.
        super.setUp();
    }
    /* (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }
    /**
     * Test method for {@link tw.com.jaltetix.util.GenericChecker#checkFormat(java.lang.String, boolean, boolean, boolean)}.
     */
    public final void testCheckFormat() {
        // Each accepted case pairs a value with the flags at the same index. The letters-only
        // value passes with only alpha on, the digits-only value with only numeric on, and two
        // spaces with only space on. The mixed value ending in a space needs all three flags on.
        String[] values = new String[]{
                "qwertyuiopasdfghjklzxcvbnm",
                "1234567890",
                "  ",
                "1234567890qwertyuiopasdfghjklzxcvbnm "
        };
        boolean[] isAlpha = new boolean[]{true, false, false, true};
        boolean[] isNumeric = new boolean[]{false,true, false, true};
        boolean[] isSpace = new boolean[]{false, false,true, true};
        for (int i = 0; i < values.length; i ++) {
            assertTrue(GenericChecker.checkFormat(values[i], isAlpha[i], isNumeric[i], isSpace[i]));
        }
        // Every row here must be rejected: "1" with only alpha allowed, "a" with only numeric, and
        // "ew1" with only space. Punctuation is rejected even with all three flags on, so
        // characters outside the three classes fail whatever the flags.
        values = new String[]{
          "1", "a", "ew1", "!@#$%^&"
        };
        isAlpha = new boolean[]{true, false, false, true};
        isNumeric = new boolean[]{false,true, false, true};
        isSpace = new boolean[]{false, false,true, true};
        for (int i = 0; i < values.length; i ++) {
            // Printing the index and value first lets a failing row be identified from the
            // console, since assertFalse here carries no message.
            System.out.println(i + ":" + values[i]);
            assertFalse(GenericChecker.checkFormat(values[i], isAlpha[i], isNumeric[i], isSpace[i]));
        }
    }

    /**
     * Test method for {@link tw.com.jaltetix.util.GenericChecker#isExpired(java.lang.String, java.lang.String)}.
     */
    public final void testIsExpiredStringString() {
        // Twenty candidate values in four-digit form, each checked against both six-digit
        // references in expiredList1.
        String[] expiredList = new String[]{
                "9011",
                "9111",
                "9211",
                "9311",
                "9411",
                "9511",
                "9611",
                "9711",
                "9811",
                "9911",
                "0011",
                "0111",
                "0211",
                "0311",
                "0411",
                "0511",
                "0611",
                "0711",
                "0811",
                "0911"                
        };
        String[] expiredList1 = new String[]{
                "199911",
                "200011"
        };
        // Against the first reference, the first nine candidates expect true and the rest false.
        // In result2 the tenth candidate, 9911, also expects true for the second reference.
        boolean[] result1 = new boolean[] {
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false                
        };
        boolean[] result2 = new boolean[] {
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false                
        };
        // The loop bound comes from expiredList, so result1 and result2 must keep the same length
        // of twenty or indexing throws. The reference is passed first and the candidate second.
        for (int i = 0; i < expiredList.length; i ++) {
            assertTrue(result1[i] == GenericChecker.isExpired(expiredList1[0], expiredList[i]));
            assertTrue(result2[i] == GenericChecker.isExpired(expiredList1[1], expiredList[i]));
        }
    }
}
