package app.optin;

// One step of the opt-in: its type (HTTP, SEND_MO, WAIT_FOR_MT, ...), target and content.
public final class OptInStep {

	private final String type;

	private String target;

	private final String content;

	public OptInStep(final String type, final String target, final String content) {
		this.type = type;
		this.target = target;
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(final String target) {
		this.target = target;
	}

	public String getContent() {
		return content;
	}
}
