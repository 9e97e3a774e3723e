package config;

// Texts of the progress views until the server sends its own.
public final class ProgressMessaging {

	public String getSplashMessage() {
		return "Loading...";
	}

	public String getProgressMessage() {
		return "Processing your order...";
	}
}
