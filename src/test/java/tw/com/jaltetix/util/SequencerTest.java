/*
 * JUnit checks on Sequencer's static counters. Each test uses its own key because the counters
 * persist across tests in the same JVM.
 */
package tw.com.jaltetix.util;

import junit.framework.TestCase;

public class SequencerTest extends TestCase {

	public SequencerTest(String arg0) {
		super(arg0);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/*
	 * Test method for 'tw.com.jaltetix.util.Sequencer.get(String)'
	 */
	public final void testGet() {
		// A key never used before is expected to yield 1.
		int value = Sequencer.get("SEED");
		assertEquals(value,1);
		// The next count after MAX_VALUE is expected to wrap to a non-positive value, which get
		// replaces with 1. Counting then continues 2, 3, and so on up to 100.
		Sequencer.setValue("SEED", Integer.MAX_VALUE);
		for (int i = 1; i <= 100; i++) {
			assertEquals(i, Sequencer.get("SEED"));
		}
	}

	/*
	 * Test method for 'tw.com.jaltetix.util.Sequencer.getString(String, int)'
	 */
	public final void testGetString() {
		String value = Sequencer.getString("SEED2", 6);
		assertEquals(value,"000001");
		// Here the next value, 1000000, has 7 digits, more than the width of 6. getString
		// therefore resets the counter to 0 and takes the next value, giving "000001".
		Sequencer.setValue("SEED2", 999999);
		assertEquals("000001", Sequencer.getString("SEED2",6));
		assertEquals("000002", Sequencer.getString("SEED2",6));
		assertEquals("000003", Sequencer.getString("SEED2",6));
		assertEquals("000004", Sequencer.getString("SEED2",6));
		assertEquals("000005", Sequencer.getString("SEED2",6));
		assertEquals("000006", Sequencer.getString("SEED2",6));
	}

}
