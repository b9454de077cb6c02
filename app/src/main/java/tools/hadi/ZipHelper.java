/*
 * Unpacks a zip file into a directory. One ZipInputStream walks the entries in order: directory
 * entries become folders, and each file entry's bytes are copied through an 8 KB buffer. Any
 * IOException ends the walk and is passed to ValueKeeper.ShowErrorLog.
 */
package tools.hadi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipHelper {

	/**
	 * Extracts every entry of the zip under DestDir (which ends with "/"), replacing files that
	 * are there; failures are logged.
	 */
	public void unzip(String ZipFile, String DestDir) {
		try {
			ZipInputStream zin = new ZipInputStream(new FileInputStream(ZipFile));
			byte[] buf = new byte[8192];
			ZipEntry ze;
			while ((ze = zin.getNextEntry()) != null) {
				// The entry name is joined to DestDir as plain text, so DestDir needs its trailing
				// separator: "/data/" plus "a/b.jpg" gives /data/a/b.jpg.
				File fl = new File(DestDir + ze.getName());
				if (ze.isDirectory()) {
					fl.mkdirs();
					continue;
				}
				// A file entry can come before any entry for its folder, so the whole parent chain
				// is created here.
				fl.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(fl);
				int len;
				while ((len = zin.read(buf)) > 0)
					out.write(buf, 0, len);
				out.close();
				zin.closeEntry();
			}
			zin.close();
		} catch (IOException ex) {
			ValueKeeper.ShowErrorLog(null, "Error Extracting Zip: " + ex.getLocalizedMessage());
		}
	}
}
