/*
 * Background thread that tests whether a URL accepts a connection and publishes the answer in the
 * static GameInstaller.isReached flag: true once connect() returns, false on any exception,
 * including a malformed URL.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

final class ReachabilityChecker extends Thread {
	private GameInstaller installer;
	private String url;

	ReachabilityChecker(GameInstaller installer, String url) {
		this.installer = installer;
		this.url = url;
	}

	public final void run() {
		try {
			Log.d("KDebug", "canReach address:" + this.url);
			URL server = new URL(this.url);
			HttpURLConnection connection = (HttpURLConnection) server
					.openConnection();
			connection.connect();

			// Set before any response is read, so a completed connect alone counts as reachable
			// whatever the HTTP status.
			GameInstaller.isReached = Boolean.valueOf(true);

			if (connection != null)
				connection.disconnect();
		} catch (Exception e) {
			Log.d("KDebug", "canReach e:" + e);
			GameInstaller.isReached = Boolean.valueOf(false);
		}
	}
}
