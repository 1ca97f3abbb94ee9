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
}
