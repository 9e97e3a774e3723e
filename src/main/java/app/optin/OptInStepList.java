package app.optin;

import java.util.ArrayList;
import java.util.List;

// The opt-in steps of a transaction and how to run them and poll for its result.
public final class OptInStepList {

	private final List<OptInStep> steps = new ArrayList<OptInStep>();

	private final String verifyRetryCount;

	private final String verifyDelaySeconds;

	private final String moDelay;

	public OptInStepList(final String verifyRetryCount, final String verifyDelaySeconds, final String moDelay) {
		this.verifyRetryCount = verifyRetryCount;
		this.verifyDelaySeconds = verifyDelaySeconds;
		this.moDelay = moDelay;
	}

	public List<OptInStep> getOptInSteps() {
		return steps;
	}

	public String getVerifyRetryCount() {
		return verifyRetryCount;
	}

	public String getVerifyDelaySeconds() {
		return verifyDelaySeconds;
	}

	// Milliseconds to wait after sending an SMS; null for the default.
	public String getMoDelay() {
		return moDelay;
	}
}
