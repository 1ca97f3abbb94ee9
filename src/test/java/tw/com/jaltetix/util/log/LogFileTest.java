/*
 * Writes lines and an exception to a LogFile, then reads the file back. The checks cover the dated
 * folder and file name, the line endings, the stack trace, and that a line is in the file before
 * close.
 */
package tw.com.jaltetix.util.log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import junit.framework.TestCase;
import tw.com.jaltetix.util.string.StringUtil;

public class LogFileTest extends TestCase {

	/**
	 * The log goes to dir/yyyyMMdd/prefix_yyyyMMddHHmmss.log.
	 */
	public void testWriteLog() {
		// The three false flags are left as they are; the file lands under target/logs.
		LogFile lf = new LogFile("target/logs", "TEST", "UTF-8", false, false, false);
		lf.writeLog("記錄一");
		lf.writeLog("b", new Exception("boom"));
		lf.close();
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		File f = new File(lf.getFullName());
		// The folder is today's date as yyyyMMdd.
		assertEquals(today, f.getParentFile().getName());
		assertTrue(f.getName().startsWith("TEST_" + today));
		String s = StringUtil.readFile2String(f, "UTF-8");
		// Each line ends with StringUtil.linesep, in the order written.
		assertTrue(s.startsWith("記錄一" + StringUtil.linesep + "b" + StringUtil.linesep));
		assertTrue(s.indexOf("java.lang.Exception: boom") > 0);
	}

	/** A line is in the file as soon as it is written, before close(). */
	public void testWriteLogBeforeClose() {
		// This constructor takes null and a fixed file name, so the file is read by exact name.
		LogFile lf = new LogFile("target/logs", null, "LogFileTest.log", "UTF-8", false, false, false);
		lf.writeLog("line one");
		String s = StringUtil.readFile2String(new File(lf.getFullName()), "UTF-8");
		lf.close();
		assertEquals("line one" + StringUtil.linesep, s);
	}
}
