/*
 * Writes a directory tree into a zip file through addFolderToZip and addToZip, which call each
 * other. Entry names start with the source folder's own name and are joined with File.separator,
 * so zipping "a" that holds "b/c.txt" gives "a/b/c.txt" where the separator is '/'. Subdirectories
 * below the root whose name matches an exclude entry, ignoring case, are skipped. Empty
 * directories add no entries. The exclude list lives in a field, so calls on one instance share
 * it.
 */
package tw.com.jaltetix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	private Object[] excludeFolders;
	
	public void zipFolder(String srcFolder, String destZipFile, Object[] exclude) {
		ZipOutputStream zip = null;
		FileOutputStream fileWriter = null ;
		excludeFolders = exclude;
		
		try {
			fileWriter = new FileOutputStream(destZipFile) ;
			zip = new ZipOutputStream(fileWriter);
		} catch(Exception ex) {
			ex.printStackTrace() ;
			return;
		}
		addFolderToZip("", srcFolder, zip);
		try {
			zip.flush();
			zip.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

   
	private void addToZip(String path, String srcFile, ZipOutputStream zip) {
		int buff = 8192;
		File folder = new File(srcFile);
		if (folder.isDirectory()) {
			for(int i = 0 ; i < excludeFolders.length ; i++) {
				if (folder.getName().equalsIgnoreCase((String) excludeFolders[i])) {
					return;
				}
			}
			addFolderToZip(path, srcFile, zip);
		} else {
			byte[] buf = new byte[buff];
			int len;
			FileInputStream in = null;
			try {
				in = new FileInputStream(srcFile);
				zip.putNextEntry(new ZipEntry(
						("".equalsIgnoreCase(path) ? "" : path + File.separator)
								+ folder.getName()));
				while ((len = in.read(buf)) > 0) {
					zip.write(buf, 0, len);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				DisposeUtil.close(in);
			}
		}
	}

	/**
	 * An exception while listing or walking a folder, such as a null list for a non-directory,
	 * silently ends that folder's loop.
	 */
	private void addFolderToZip(String path, String srcFolder, ZipOutputStream zip) {
		File folder = new File(srcFolder);
		String[] fileListe = folder.list();
		try {
			int i = -1 ;
			while (++i<fileListe.length) {
				addToZip(("".equalsIgnoreCase(path) ? "" : path + File.separator) + folder.getName(),
						srcFolder + File.separator + fileListe[i], zip);
			}
		} catch(Exception e) {
			// do nothing
		}
	}

}
