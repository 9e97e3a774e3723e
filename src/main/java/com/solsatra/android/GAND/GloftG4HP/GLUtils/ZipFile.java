package com.solsatra.android.GAND.GloftG4HP.GLUtils;

import com.solsatra.android.GAND.GloftG4HP.installer.utils.JoinFiles;
import com.solsatra.android.GAND.GloftG4HP.installer.utils.ResourceEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFile {

	/** Extracts every entry of the archive into targetDirectory; false if it could not be read or written whole. */
	public static boolean extract(String zipFile, String targetDirectory) {
		try {
			final int BUFFER = 1024;

			FileInputStream fis = new FileInputStream(zipFile);

			ZipInputStream zis = new ZipInputStream(fis);

			ZipEntry entry;

			while ((entry = zis.getNextEntry()) != null) {

				String entryName = entry.getName();

				// inside throws for a name that resolves outside targetDirectory, which ends the
				// whole extraction and returns false.
				File zipEntryFile = inside(targetDirectory, entryName);

				if (entry.isDirectory()) {
					zipEntryFile.mkdirs();
					continue;
				}
				// A file entry may come before any entry for its directory, so parents are created
				// for every file.
				zipEntryFile.getParentFile().mkdirs();

				int count;
				byte data[] = new byte[BUFFER];

				// write the files to the disk
				FileOutputStream fos = new FileOutputStream(zipEntryFile);
				// read returns -1 at the end of the current entry, which ends the loop.
				while ((count = zis.read(data, 0, BUFFER)) >= 0) {
					fos.write(data, 0, count);
				}
				// close the output stream
				fos.close();
				zis.closeEntry();
			}
			// we are done with all the files
			zis.close();
			return true;

		} catch (Exception e) {
			return false;
		}
	}

	/** The file an entry names under directory; an IOException if the name leads out of it. */
	private static File inside(String directory, String entryName) throws IOException {
		File file = new File(directory, entryName);
		if (!JoinFiles.isInsideFolder(new File(directory), file)) {
			throw new IOException("Zip entry outside the target directory: " + entryName);
		}
		return file;
	}

	/**
	 * Extracts the pack's archive into the folder that holds it, then deletes the archive. Returns
	 * true once every entry is written and the archive is closed; any exception leaves false.
	 */
	public static boolean unZip(ResourceEntry pack, String mNomedir) {
		// Removes a leading ".\\" or ".\" from the folder and turns backslashes into slashes. For
		// example, folder ".\data\sfx" under dir gives "dir/data/sfx/".
		String pathzip = mNomedir+ "/"+pack.getFolder().replace(".\\\\", "").replace(".\\", "").replace("\\", "/")+"/";
		String archivo = pack.getZipName();
		File destinationFile = null;
		boolean result = false;
		
		try {
			final int BUFFER = 16384;
			java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(pathzip+archivo);
			BufferedInputStream is = null;
			Enumeration entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
					
				String name = entry.getName();
				destinationFile = inside(pathzip, name);
				if (entry.isDirectory()) {
					destinationFile.mkdirs();
					continue;
				}
				File fileDir = new File(destinationFile.getParent());
				
				fileDir.mkdirs();
				
				// An existing file is replaced, not appended to.
				if (destinationFile.exists()) {
					destinationFile.delete();
				}

				destinationFile.createNewFile();

				is = new BufferedInputStream(zipFile.getInputStream(entry));
				int currentByte;

				// establecemos buffer para leer datos
				byte data[] = new byte[BUFFER];

				// write the current file to disk
				FileOutputStream fos = new FileOutputStream(destinationFile
						.getPath());
				BufferedOutputStream dest = new BufferedOutputStream(fos,
						BUFFER);

				// read and write until last byte is encountered
				while ((currentByte = is.read(data, 0, BUFFER)) != -1) {
					dest.write(data, 0, currentByte);
				}
				dest.flush();
				dest.close();
				fos.close();
				is.close();
			}
			zipFile.close();
			// Reached only after every entry was written; on failure the archive stays on disk.
			File rmAux = new File(pathzip+archivo);
			rmAux.delete();
			result = true;

		} catch (IOException exp) {

		}
		 catch (Exception e) {
			
		}
		return result;
	}
}
