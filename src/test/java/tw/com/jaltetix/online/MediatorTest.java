package tw.com.jaltetix.online;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * JUnit 3 test case; main runs it with the text runner.
 */
public class MediatorTest extends TestCase {
	public static void main(String[] args) {
		TestRunner.run(MediatorTest.class);
	}

	/**
	 * @param arg0
	 */
	public MediatorTest(String arg0) {
		super(arg0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		// DefMainMock is initialised before each test.
		DefMainMock.initDefMain();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Empty, so it passes whenever setUp succeeds.
	 */
	public void testOnMessage() {
	}
}
