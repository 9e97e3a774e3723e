package config;

// The client's settings: the billing service address and the merchant's account.
public final class ClientConfig {

	private static final ClientConfig INSTANCE = new ClientConfig();

	private String serviceUrl = "http://127.0.0.1:8093/billing";

	private String username = "";

	private String password = "";

	public static ClientConfig getInstance() {
		return INSTANCE;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(final String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
