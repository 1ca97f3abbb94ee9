package tw.com.jaltetix.util;

import java.util.Properties;

import junit.framework.TestCase;

public class SystemUtilTest extends TestCase {

	/**
	 * SystemUtil holds config/*.properties from class load; PropertiesUtil reads a file by name
	 * and from the class path.
	 */
	public void testProperties() {
		Properties p = PropertiesUtil.loadPropertiesByFileName("config/system.properties");
		assertEquals(p.getProperty(SystemUtil.SENSITIVE_DATA_PROTECTED),
				SystemUtil.getProperty(SystemUtil.SENSITIVE_DATA_PROTECTED));
		assertTrue(SystemUtil.getBoolean(SystemUtil.SENSITIVE_DATA_PROTECTED));
		assertEquals(7, SystemUtil.getInt("no.such.key", 7));
		assertEquals("target/logs", PropertiesUtil.loadPropertiesByClassPath("/log4j.properties")
				.getProperty("log4je.logdir"));
	}
}
