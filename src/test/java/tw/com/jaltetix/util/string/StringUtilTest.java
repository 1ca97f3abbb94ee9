package tw.com.jaltetix.util.string;

import java.io.File;

import junit.framework.TestCase;

public class StringUtilTest extends TestCase {

	public void testFileAndMoney() {
		File f = new File("target/StringUtilTest/a/b.txt");
		assertTrue(StringUtil.writeString2File("中文\nline2", f, "Big5"));
		assertEquals("中文" + StringUtil.linesep + "line2" + StringUtil.linesep,
				StringUtil.readFile2String(f, "Big5"));
		assertEquals("1,234,567", StringUtil.ParseMoneyString("1,2,34567"));
		assertEquals("中", StringUtil.getMaxString("中文", "UTF-8", 4));
	}

	/** The minus sign is no digit: no comma follows it. */
	public void testNegativeMoney() {
		assertEquals("-123,456", StringUtil.ParseMoneyString("-123456"));
	}

	/** A start past the end, or cutting more than the string holds, gives "". */
	public void testClampedCopy() {
		assertEquals("", StringUtil.StrCpyFromTo("abc", 5, 9));
		assertEquals("", StringUtil.StrCutTail("abc", 5));
	}

	/** Empty markers mean no highlighting: each word becomes a link. */
	public void testSearchStringNoMarks() throws Exception {
		final String[] ret = new String[1];
		Thread t = new Thread() {
			public void run() {
				ret[0] = StringUtil.ParseSearchString2("q?w=", "a,b", "UTF-8", "", "");
			}
		};
		t.setDaemon(true);
		t.start();
		t.join(5000);
		assertEquals("<a href=\"q?w=a\">a</a>,<a href=\"q?w=b\">b</a>", ret[0]);
	}
}
