package com.garsafen.mobile.api;

public enum Result {
	InvalidResponseSignature("Invalid response signature");

	private final String message;

	Result(final String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
