package app.log;

import android.util.Log;

public final class DebugLog {

	private DebugLog() {
	}

	public static void debug(final String tag, final String message) {
		Log.d(tag, message);
	}

	public static void info(final String tag, final String message) {
		Log.i(tag, message);
	}
}
