/*
 * Opens HTTP streams, whole or for a byte range, through one HttpURLConnection kept per instance.
 * Each open replaces that connection, so getHeader and close act on the most recent one. The
 * connect and read timeouts are static and shared by every instance: they start at 60 s and 180 s
 * and grow through incrementConnectionTimeout.
 */
package com.solsatra.android.GAND.GloftG4HP.installer.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient implements InstallerConstants {
	private HttpURLConnection connection;

	private static int initialConnectTimeout = 60000;
	private static int initialReadTimeout = 180000;
	private static int connectTimeout = 60000;
	private static int readTimeout = 180000;

	/**
	 * A range with no base offset: offset 100 and limit 50 request bytes=100-149.
	 */
	private InputStream openStreamFrom(String address, long offset, long limit)
			throws IOException {
		return openRange(address, offset, 0L, limit);
	}

	/**
	 * Returns a header value by position, with an empty string when it is missing; it needs a
	 * connection opened first.
	 */
	private String getHeaderAt(int n) {
		String value = this.connection.getHeaderField(n);
		if (value == null)
			value = "";
		return value;
	}

	private void closeConnection() {
		if (this.connection != null)
			this.connection.disconnect();
	}

	/**
	 * Opens a connection with no timeouts set and returns Content-Length, which HttpURLConnection
	 * reports as -1 when the length is unknown.
	 */
	private long connectForLength(String address) throws IOException {
		URL url = new URL(address);

		this.connection = ((HttpURLConnection) url.openConnection());

		int length = this.connection.getContentLength();

		return length;
	}

	/**
	 * Each call adds 12 s to the connect timeout and 36 s to the read timeout until they reach 120
	 * s and 360 s. From the start values this takes exactly five calls: 60000 to 120000 and 180000
	 * to 360000.
	 */
	public static void incrementConnectionTimeout() {
		if (connectTimeout < 120000)
			connectTimeout += 12000;

		if (readTimeout < 360000)
			readTimeout += 36000;
	}

	public final InputStream open(String absoluteUrl) throws IOException {
		// Only spaces are escaped; every other character is passed to URL unchanged.
		absoluteUrl = absoluteUrl.replace(" ", "%20");

		URL url = new URL(absoluteUrl);

		this.connection = ((HttpURLConnection) url.openConnection());
		this.connection.setConnectTimeout(connectTimeout);
		this.connection.setReadTimeout(readTimeout);
		this.connection.connect();

		// getInputStream throws IOException for error statuses such as 404, so a failed request
		// reaches the caller as an exception.
		InputStream inputstream = this.connection.getInputStream();

		return inputstream;
	}

	public final InputStream openRange(String absoluteUrl, long offset,
			long baseOffset, long limit) throws IOException {
		absoluteUrl = absoluteUrl.replace(" ", "%20");

		URL url = new URL(absoluteUrl);

		this.connection = ((HttpURLConnection) url.openConnection());

		this.connection.setConnectTimeout(connectTimeout);
		this.connection.setReadTimeout(readTimeout);

		// The end of the range is inclusive, hence the -1. baseOffset 1000, offset 200 and limit
		// 300 give bytes=1200-1499, and a limit of 0 or less asks for everything from byte 1200
		// on.
		if (limit > 0L)
			this.connection.setRequestProperty("Range", "bytes="
					+ (baseOffset + offset) + "-"
					+ (baseOffset + offset + limit - 1));
		else {
			this.connection.setRequestProperty("Range", "bytes="
					+ (baseOffset + offset) + "-");
		}

		this.connection.connect();

		InputStream inputstream = this.connection.getInputStream();

		return inputstream;
	}

	/**
	 * Clearing the field makes a second close do nothing; after close, getHeader has no connection
	 * to read from.
	 */
	public final void close() {
		if (this.connection != null)
			this.connection.disconnect();
		this.connection = null;
	}

	/**
	 * A missing header comes back as an empty string instead of null.
	 */
	public final String getHeader(String name) {
		String value = this.connection.getHeaderField(name);
		if (value == null)
			value = "";
		return value;
	}
}
