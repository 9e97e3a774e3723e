/*
 * Runnable that sends one HTTP GET to Tracking.buildURL(Tracking.baseUrl) followed by the query
 * and "&enc=1", and silently drops every exception.
 */
package com.solsatra.android.GAND.GloftG4HP.installer.utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

final class TrackingPing implements Runnable
{
	private String query;

	TrackingPing(String query)
	{
		super();
		this.query = query;
	}

	public final void run()
	{
		try
		{
			final String url = Tracking.buildURL(Tracking.baseUrl) + query + "&enc=1";
			final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(Tracking.connectTimeout);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Connection", "close");
			// Asking for the response code is what makes the request go out; the code itself and
			// any body are ignored.
			connection.getResponseCode();
			connection.disconnect();
		}
		catch (final UnknownHostException exc2)
		{
		}
		catch (final Exception exc1)
		{
		}
	}
}
