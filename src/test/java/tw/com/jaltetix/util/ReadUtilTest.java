/*
 * Checks two ReadUtil paths. An XML message is packed with the packager definition in CONFIG and
 * read back from the raw bytes, giving the same bytes on repacking. A resource stored in a jar is
 * read whole through the thread's context class loader.
 */
package tw.com.jaltetix.util;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import junit.framework.TestCase;

import tw.com.jaltetix.online.ISOMsg;

public class ReadUtilTest extends TestCase {

	/**
	 * Packager definition used for every pack and read in this class.
	 */
	private static final String CONFIG = "config/default/isoconfig.xml";

	public ReadUtilTest(String name) {
		super(name);
	}

	/** An XML message packed with a packager definition and read back from the raw bytes. */
	public void testXmlPackReadRaw() {
		String xml = "<isomsg><field id=\"0\" value=\"0200\"/><field id=\"2\" value=\"5129980000013100\"/>"
				+ "<field id=\"55\" value=\"9F3602001C\" type=\"binary\"/><field id=\"130\" value=\"F130\"/></isomsg>";
		// Field 55 is marked binary in the XML and is read back as the same hex.
		byte[] raw = ReadUtil.pack(ReadUtil.readXml(xml), CONFIG);
		ISOMsg m = ReadUtil.readRaw(raw, CONFIG);
		assertEquals("0200", m.getMTI());
		assertEquals("9F3602001C", m.getString(55));
		assertEquals("F130", m.getString(130));
		// Repacking the read message must give the same bytes, compared as hex.
		assertEquals(ISOUtil.hexString(raw), ISOUtil.hexString(ReadUtil.pack(m, CONFIG)));
	}

	/** A resource packed in a jar is read whole, though one read gives only part of it. */
	public void testReadFileFromJar() throws Exception {
		// 200000 bytes from seed 1 give the same data on every run, large enough that one read
		// returns only part of it.
		byte[] data = new byte[200000];
		new Random(1).nextBytes(data);
		File jar = new File("target/ReadUtilTest.jar");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(jar));
		zos.putNextEntry(new ZipEntry("ReadUtilTest.dat"));
		zos.write(data);
		zos.close();
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		URLClassLoader jarLoader = new URLClassLoader(new URL[] { jar.toURI().toURL() });
		// ReadUtil is expected to find the resource through this loader; the previous loader is
		// restored in finally.
		Thread.currentThread().setContextClassLoader(jarLoader);
		try {
			assertTrue(Arrays.equals(data, ReadUtil.readFile("ReadUtilTest.dat")));
		} finally {
			Thread.currentThread().setContextClassLoader(cl);
			jarLoader.close();
		}
	}
}
