package app.transaction;

import app.optin.OptInStep;
import app.optin.OptInStepList;
import app.response.ResponseBase;
import app.response.XmlResponseHandler;

import com.garsafen.mobile.api.ClientState;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import messages.MessageEntry;

/**
 * Reads the transaction answers (prepare, opt-in, verify):
 * result-code, result-msg, trx-id, state, retry-delay (ms), message key="..",
 * optin verify-retry-count=".." verify-delay-seconds=".." mo-delay=".." holding step type=".." target=".." content="..".
 */
public final class VerifyXmlHandler extends XmlResponseHandler {

	private final VerifyResponse response = new VerifyResponse();

	private final StringBuilder text = new StringBuilder();

	private String key;

	@Override
	public ResponseBase getResponse() {
		return response;
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		text.setLength(0);
		if (localName.equals("message")) {
			key = attributes.getValue("key");
		} else if (localName.equals("optin")) {
			response.optInStepList = new OptInStepList(attributes.getValue("verify-retry-count"), attributes.getValue("verify-delay-seconds"), attributes.getValue("mo-delay"));
		} else if (localName.equals("step")) {
			response.optInStepList.getOptInSteps().add(new OptInStep(attributes.getValue("type"), attributes.getValue("target"), attributes.getValue("content")));
		}
	}

	@Override
	public void characters(final char[] ch, final int start, final int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		String value = text.toString().trim();
		if (localName.equals("result-code")) {
			response.setResultCode(Integer.parseInt(value));
		} else if (localName.equals("result-msg")) {
			response.setResultMessage(value);
		} else if (localName.equals("trx-id")) {
			response.trxId = value;
		} else if (localName.equals("state")) {
			response.state = ClientState.valueOf(value);
		} else if (localName.equals("retry-delay")) {
			response.retryDelay = Integer.valueOf(value);
		} else if (localName.equals("message")) {
			response.messaging.put(key, new MessageEntry(key, value));
		}
	}
}
