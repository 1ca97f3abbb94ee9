/*
 * Deletes a directory tree depth-first, removing each child before its parent.
 */
package tw.com.jaltetix.util.io;

import java.io.File;

/**
 * 檔案處理的工具
 *
 */
public class FileUtil {
	/**
	 * 刪除目錄及其下所有檔案; 目錄不存在時不做事
	 * @param dir
	 */
	public static void deleteDir(String dir) {
		deleteDir(new File(dir));
	}

	private static void deleteDir(File f) {
		File[] children = f.listFiles();
		// listFiles returns null for a plain file or a missing path, and that is where the
		// recursion stops.
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				deleteDir(children[i]);
			}
		}
		// Runs after the children are gone, so a directory is already empty when it is deleted.
		f.delete();
	}
}
