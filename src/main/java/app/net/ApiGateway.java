package app.net;

import android.net.Uri;

import app.pricing.response.PricingXmlHandler;
import app.response.ResponseBase;
import app.response.XmlResponseHandler;
import app.transaction.VerifyResponse;
import app.transaction.VerifyXmlHandler;
import app.util.UrlBuilder;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

// The billing service's requests. Answers are signed in the X-Signature header: MD5 of the body, then the key.
public final class ApiGateway {

	private final String key;

	public ApiGateway(final String key) {
		this.key = key;
	}

	public ResponseBase requestPricing(final String url) {
		return request(url, new PricingXmlHandler());
	}

	public VerifyResponse requestPrepare(final String url) {
		return (VerifyResponse)request(url, new VerifyXmlHandler());
	}

	public ResponseBase requestOptIn(final String url) {
		return request(url, new VerifyXmlHandler());
	}

	public ResponseBase requestVerification(final String url) {
		return request(url, new VerifyXmlHandler());
	}

	// Null on a network error or an unreadable answer.
	private ResponseBase request(final String url, final XmlResponseHandler handler) {
		try {
			URLConnection connection = new URL(url).openConnection();
			byte[] body = connection.getInputStream().readAllBytes();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new ByteArrayInputStream(body), handler);
			ResponseBase response = handler.getResponse();
			String signature = connection.getHeaderField("X-Signature");
			response.setSignatureValid(key != null && signature != null && signature.equals(UrlBuilder.md5(new String(body, "UTF-8") + key)));
			return response;
		} catch (Exception exception) {
			return null;
		}
	}

	public static Map parseQuery(final String query) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : query.split("&")) {
			int equals = pair.indexOf('=');
			params.put(Uri.decode(equals < 0 ? pair : pair.substring(0, equals)), equals < 0 ? "" : Uri.decode(pair.substring(equals + 1)));
		}
		return params;
	}
}
