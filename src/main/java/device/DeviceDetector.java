package device;

import android.os.Build;
import android.util.DisplayMetrics;

public final class DeviceDetector {

	public static final String PHONE = "phone";

	public static final String TABLET = "tablet";

	private final int sdk;

	public DeviceDetector(final int sdk) {
		this.sdk = sdk;
	}

	public DeviceDetector detect() {
		return this;
	}

	// Tablets: Honeycomb (11) or later with a smallest width of 600dp or more.
	public String getScreenType(final DisplayMetrics metrics) {
		int smallest = Math.min(metrics.widthPixels, metrics.heightPixels);
		return sdk >= Build.VERSION_CODES.HONEYCOMB && smallest / metrics.density >= 600 ? TABLET : PHONE;
	}
}
