package tw.com.jaltetix.util.log;

import java.io.File;

import org.apache.log4j.Logger;

import junit.framework.TestCase;
import tw.com.jaltetix.util.string.StringUtil;

public class LoggerUtilTest extends TestCase {

	/**
	 * log4j.properties of the tests sets level info and logdir target/logs: the class gets
	 * its own file under its package's folders.
	 */
	public void testGetLogger() {
		File f = new File("target/logs/tw/com/jaltetix/util/log/LoggerUtilTest.log");
		f.delete();
		Logger log = LoggerUtil.getLogger(LoggerUtilTest.class);
		log.info("info line");
		log.debug("debug line");
		String s = StringUtil.readFile2String(f, "UTF-8");
		assertTrue(s.indexOf("info line") > 0);
		assertTrue(s.indexOf("debug line") < 0);
	}

	/** A second getLogger for the same name adds no second appender: each line is written once. */
	public void testGetLoggerTwice() {
		File f = new File("target/logs/tw/com/jaltetix/util/log/Twice.log");
		f.delete();
		LoggerUtil.getLogger("tw.com.jaltetix.util.log.Twice");
		LoggerUtil.getLogger("tw.com.jaltetix.util.log.Twice").info("once");
		String s = StringUtil.readFile2String(f, "UTF-8");
		assertEquals(s.indexOf("once"), s.lastIndexOf("once"));
	}
}
