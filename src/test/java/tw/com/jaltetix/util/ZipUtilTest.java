/*
 * Writes two files under a folder, plus a file in a CVS subfolder, then zips the folder while
 * excluding "cvs". It reads the archive back to check the entry names and contents. The lowercase
 * exclusion still removes the uppercase CVS folder.
 */
package tw.com.jaltetix.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import junit.framework.TestCase;
import tw.com.jaltetix.util.io.FileUtil;
import tw.com.jaltetix.util.string.StringUtil;

public class ZipUtilTest extends TestCase {

	/**
	 * A folder with a subfolder zips to its files under the folder's name; an excluded subfolder
	 * is left out.
	 */
	public void testZipFolder() throws Exception {
		String dir = "target/ZipUtilTest";
		// Clearing the directory first keeps files from earlier runs out of the archive.
		FileUtil.deleteDir(dir);
		Map<String, String> files = new HashMap<String, String>();
		files.put("src/a.txt", "aaa");
		files.put("src/sub/b.txt", "bbb");
		for (Map.Entry<String, String> e : files.entrySet()) {
			StringUtil.writeString2File(e.getValue(), dir + "/" + e.getKey(), "UTF-8");
		}
		StringUtil.writeString2File("x", dir + "/src/CVS/c.txt", "UTF-8");
		new ZipUtil().zipFolder(dir + "/src", dir + "/src.zip", new Object[] { "cvs" });

		ZipFile zip = new ZipFile(dir + "/src.zip");
		// Exactly two entries: the CVS file is left out, and no extra entries are counted.
		assertEquals(files.size(), zip.size());
		for (Map.Entry<String, String> e : files.entrySet()) {
			// Entry names begin with "src/", the zipped folder's own name.
			ZipEntry ze = zip.getEntry(e.getKey());
			assertEquals(e.getValue(), new String(zip.getInputStream(ze).readAllBytes(), "UTF-8"));
		}
		zip.close();
	}
}
