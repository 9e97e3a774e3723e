package com.garsafen.mobile.android.ui;

// The page navigates to a url carrying the token of the button pressed.
public enum ButtonType {
	BUY("panel-button:buy"), CANCEL("panel-button:cancel"), OK("panel-button:ok"), BACK("panel-button:back"), WAIT("panel-button:wait");

	private final String token;

	ButtonType(final String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
