package com.solsatra.android.GAND.GloftG4HP.installer.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream filter that doesn't read past a certain limit.
 */
public final class LimitedInputStream extends FilterInputStream {
	/** The maximum number of bytes that is allowed to be read from the stream. */
	private long limit = 0;

	/** How many bytes have been read so far. */
	private long bytesRead = 0;

	/**
	 * Constructor. Creates a new LimitedInputStream.
	 * 
	 * @param in
	 *            the InputStream to read from.
	 */
	public LimitedInputStream(InputStream in) {
		super(in);
	}

	/**
	 * Resets the number of bytes read.
	 */
	public final synchronized void resetCount() {
		// The limit is compared against this count, so after a reset the whole limit is available
		// again from the current position.
		bytesRead = 0;
	}

	/**
	 * Sets a new limit. Once the number of bytes read reaches it, the read
	 * methods return -2.
	 * 
	 * @param newLimit
	 *            the desired limit.
	 */
	public final synchronized void setLimit(long newLimit) {
		limit = newLimit;
	}

	/**
	 * Skips ahead until the limit is reached.
	 */
	public final synchronized void skipToLimit() {
		long skip;

		try {
			skip = limit - bytesRead;
			// Stops when skip returns 0 so end of stream cannot loop forever; any exception ends
			// the skip silently.
			while (skip > 0 && skip(skip) > 0) {
				skip = limit - bytesRead;
			}
		} catch (Exception e) {
			// intentionally empty
		}
	}

	/**
	 * @return how many bytes have been read so far.
	 */
	private synchronized long getCount() {
		return bytesRead;
	}

	@Override
	public final synchronized int read() throws IOException {
		int b;

		// The limit starts at 0, so every read returns -2 until setLimit is called; -2 keeps it
		// apart from -1 for end of stream.
		if (bytesRead + 1 > limit) {
			b = -2; // limit reached
		} else {
			b = super.read();

			if (b >= 0) {
				bytesRead++;
			}
		}

		return b;
	}

	@Override
	public final synchronized int read(byte[] buf, int offset, int len) throws IOException {
		int bytes;

		if (bytesRead + len > limit) {
			// Trims the request to what remains; the cast fits in an int because the remainder is
			// smaller than len here.
			len = (int) (limit - bytesRead);
			if (len <= 0) {
				return -2; // limit reached
			}
		}

		bytes = super.read(buf, offset, len);
		if (bytes > 0) {
			bytesRead += bytes;
		}
		return bytes;
	}

	@Override
	public final synchronized long skip(long n) throws IOException {
		long skipped;

		skipped = super.skip(n);
		if (skipped > 0) {
			bytesRead += skipped;
		}
		return skipped;
	}
}
