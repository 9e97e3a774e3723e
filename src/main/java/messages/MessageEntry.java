package messages;

import java.io.Serializable;

// One text of the panel messaging, e.g. DIALOG_HEADER, and its value.
public final class MessageEntry implements Serializable {

	private final String key;

	private final String value;

	public MessageEntry(final String key, final String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
