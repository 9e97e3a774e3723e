package app.util;

import android.net.Uri;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public final class UrlBuilder {

	private UrlBuilder() {
	}

	// Adds the parameters and a timestamp, signed: sig = MD5 of the names and values in name order, then the key.
	public static String buildSignedUrl(final String url, final Map params, final String key) {
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		if (params != null) {
			sorted.putAll(params);
		}
		sorted.put("timestamp", Long.toString(System.currentTimeMillis() / 1000));
		StringBuilder signed = new StringBuilder();
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : sorted.entrySet()) {
			signed.append(param.getKey()).append(param.getValue());
			query.append(query.length() == 0 ? '?' : '&').append(Uri.encode(param.getKey())).append('=').append(Uri.encode(param.getValue()));
		}
		return url + query + "&sig=" + md5(signed + key);
	}

	public static String md5(final String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception exception) {
			throw new IllegalStateException(exception);
		}
	}
}
