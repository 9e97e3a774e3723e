package app.response;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// Reads an answer of the billing service; keeps the names of the open elements.
public abstract class XmlResponseHandler extends DefaultHandler {

	protected Stack elementStack = new Stack();

	public abstract ResponseBase getResponse();

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
		elementStack.push(localName);
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {
		elementStack.pop();
	}
}
