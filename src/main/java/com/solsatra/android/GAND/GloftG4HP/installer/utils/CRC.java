package com.solsatra.android.GAND.GloftG4HP.installer.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class CRC {
	private static boolean checksumEnabled = true;

	/**
	 * Calculates a CRC32 checksum of the file at the given path
	 * 
	 * @param filePath
	 *            Full path to the file
	 * @return CRC32 checksum
	 */
	public static long calcChecksum(String filePath) {
		// 0 comes back for a missing file and for any read error, as well as for data whose CRC32
		// really is 0.
		long checksum = 0;

		try {
			CheckedInputStream checksumInputStream = null;
			try {
				checksumInputStream = new CheckedInputStream(new FileInputStream(filePath), new CRC32());
			} catch (FileNotFoundException e) {
				return checksum;
			}

			byte[] buffer = new byte[128];

			// Reading to end of stream is what feeds every byte into the CRC, and the buffer
			// contents are discarded.
			while (checksumInputStream.read(buffer) >= 0)
				;

			checksum = checksumInputStream.getChecksum().getValue();
			checksumInputStream.close();
		} catch (IOException e) {
			checksum = 0;
		}

		return checksum;
	}

	/**
	 * Calculates a CRC32 checksum of the file and compares it with the given value
	 * 
	 * @param filePath
	 *            Full path to the file
	 * @param checksumToCompare
	 *            CRC32 checksum value to verify against
	 * @return true if the checksums match
	 */
	public static boolean isValidChecksum(String filePath, long checksumToCompare) {
		long checksum = calcChecksum(filePath);

		// A mismatch deletes the file, so a second check on the same path sees a missing file.
		if (checksum != checksumToCompare) {
			// Delete the invalid file
			File f = new File(filePath);
			f.delete();
		}

		return (checksum == checksumToCompare) ? true : false;
	}
}
