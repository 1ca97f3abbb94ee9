package tw.com.jaltetix.util;

import junit.framework.TestCase;

public class ZHConverterTest extends TestCase {

	/**
	 * The sample of ZHConverter.main, to simplified and back to traditional (台 goes back as 臺,
	 * the first traditional form of its line).
	 */
	public void testConvert() {
		ZHConverter zh = ZHConverter.getInstance();
		String gb = zh.convBig5toGB2312("中文轉碼大陸台灣香港新加坡");
		assertEquals("中文转码大陆台湾香港新加坡", gb);
		assertEquals("中文轉碼大陸臺灣香港新加坡", zh.convGB2312toBig5(gb));
	}
}
