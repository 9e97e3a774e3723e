/*
 * Concatenates path/section.0 through section.N-1 into one file, either path/joinedFile.zip or a
 * zip under the folder a ResourceEntry names, and refuses any target that resolves outside path. A
 * single section is renamed instead of copied; otherwise each section is copied in 512 KB blocks
 * and then deleted. The length and count go into static fields, so every join call shares them.
 */
package com.solsatra.android.GAND.GloftG4HP.installer.utils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class JoinFiles implements InstallerConstants {
	private static int sectionCount = 0;
	private static long expectedLength = 0L;
	private static int bufferSize = 524288;

	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved first, and adding the
	 * separator stops /data/foo from matching /data/foobar. A target of /data/x/../y under base
	 * /data/x resolves to /data/y and is rejected.
	 */
	public static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	/** Joins the section files into one; false when a section can't be read or the joined file can't be written. */
	public static boolean join(String path, long length, int count) {
		return join(path, null, length, count);
	}

	/**
	 * Every ".\\" and ".\" sequence is removed from the entry's folder and backslashes become
	 * slashes, so folder .\sub\dir with zip a.zip gives path/sub/dir/a.zip.
	 */
	public static boolean join(String path, ResourceEntry entry, long length, int count) {
		String newFilePath = null;
		if (entry == null)
			newFilePath = path + "/joinedFile.zip";
		else {
			newFilePath = path + "/" + entry.getFolder().replace(".\\\\", "").replace(".\\", "").replace("\\", "/") + "/" + entry.getZipName();
		}

		// Row 0 is a reused full-size buffer; row 1 is allocated fresh for each shorter final
		// block.
		byte[][] array = new byte[2][];
		array[0] = new byte[bufferSize];

		try {
			expectedLength = length;
			sectionCount = count;

			File targetFile = new File(newFilePath);
			// A target outside path returns false before any folder or file is created.
			if (!isInsideFolder(new File(path + "/"), targetFile))
				return false;
			targetFile.getParentFile().mkdirs();
			FileOutputStream outstream = null;

			// The output file is created and opened only when there is at least one section.
			if (sectionCount > 0) {
				targetFile.createNewFile();
				outstream = new FileOutputStream(newFilePath);
			}

			for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {
				File sectionFile = new File(path + "/section." + sectionIndex);
				FileInputStream fileInputStream;
				BufferedInputStream bufferedInputStream;
				DataInputStream dataInputStream;

				// With one section, the empty output just opened is closed and section.0 is
				// renamed onto it; the result is whether that rename succeeded.
				if (sectionCount == 1) {
					outstream.close();
					return sectionFile.renameTo(targetFile);
				}
				fileInputStream = new FileInputStream(sectionFile);
				bufferedInputStream = new BufferedInputStream(fileInputStream);
				dataInputStream = new DataInputStream(bufferedInputStream);
				// available() on the local file stream is used as the section's size. A
				// 1300000-byte section is copied as 524288, 524288 and then a fresh 251424-byte
				// block.
				long remaining = dataInputStream.available();
				long progress = 0L;
				while (progress < remaining) {
					int bytes = (int) (remaining - progress);
					if (bytes > bufferSize) {
						bytes = bufferSize;
					}
					if (bytes == bufferSize) {
						dataInputStream.readFully(array[0]);
						outstream.write(array[0]);
					} else {
						array[1] = new byte[bytes];
						dataInputStream.readFully(array[1]);
						outstream.write(array[1]);
					}

					progress += bytes;
				}

				fileInputStream.close();
				bufferedInputStream.close();
				dataInputStream.close();

				// Each section file is deleted only after it has been fully copied.
				sectionFile.delete();
			}

			outstream.close();

			System.gc();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
