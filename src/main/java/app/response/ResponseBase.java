package app.response;

import java.io.Serializable;

// What every answer of the billing service carries.
public class ResponseBase implements Serializable {

	private int resultCode;

	private String resultMessage;

	private boolean signatureValid;

	public ResponseBase() {
	}

	public final int getResultCode() {
		return resultCode;
	}

	public final void setResultCode(final int resultCode) {
		this.resultCode = resultCode;
	}

	public final String getResultMessage() {
		return resultMessage;
	}

	public final void setResultMessage(final String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public final boolean isSignatureValid() {
		return signatureValid;
	}

	public final void setSignatureValid(final boolean signatureValid) {
		this.signatureValid = signatureValid;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[result-code=" + resultCode + ", result-msg=" + resultMessage + ", signature-valid=" + signatureValid + "]";
	}
}
