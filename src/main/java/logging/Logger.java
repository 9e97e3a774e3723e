package logging;

import android.util.Log;

public final class Logger {

	private Logger() {
	}

	public static void debug(final String tag, final String message) {
		Log.d(tag, message);
	}

	public static void info(final String tag, final String message) {
		Log.i(tag, message);
	}

	public static void error(final String tag, final String message) {
		Log.e(tag, message);
	}
}
