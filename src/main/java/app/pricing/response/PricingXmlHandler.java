package app.pricing.response;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import app.response.ResponseBase;
import app.response.XmlResponseHandler;

public final class PricingXmlHandler extends XmlResponseHandler
{
    private PricingResult result;

    public PricingXmlHandler()
    {
        result = null;
    }

    public final PricingResult getResult()
    {
        return result;
    }

	@Override
	public final ResponseBase getResponse()
	{
		return result;
	}

	@Override
	public final void characters(char ch[], int start, int length)
	{
		String element = (String)elementStack.peek();
		if (element != null)
		{
			String text = new String(ch, start, length);
			if (element.equals("result-code"))
			{
				int code = Integer.parseInt(text);
				result.setResultCode(code);
			} else
			if (element.equals("result-msg"))
			{
				// the parser may hand the text over in several pieces
				result.setResultMessage(result.getResultMessage() == null ? text : result.getResultMessage() + text);
			}
		}
	}

	@Override
	public final void endDocument()
	{
	}

	@Override
	public final void endElement(String uri, String localName, String qName)
	{
		elementStack.pop();
	}

	@Override
	public final void startDocument()
	{
		result = new PricingResult();
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes)
		throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals("pricing"))
		{
			PricingEntry pricingentry = new PricingEntry();
			pricingentry.setAmount(attributes.getValue("amount"));
			pricingentry.setComments(attributes.getValue("comments"));
			pricingentry.setCountry(attributes.getValue("country"));
			pricingentry.setCurrency(attributes.getValue("currency"));
			pricingentry.setCurrencyDecimalPlaces(attributes.getValue("currency-decimal-places"));
			pricingentry.setCurrencySymbol(attributes.getValue("currency-symbol"));
			pricingentry.setCurrencySymbolOrientation(attributes.getValue("currency-symbol-orientation"));
			pricingentry.setExchange(attributes.getValue("exchange"));
			pricingentry.setNumberBilledMessages(attributes.getValue("number-billed-messages"));
			pricingentry.setPriceExSalesTax(attributes.getValue("price-ex-salestax"));
			pricingentry.setPriceIncSalesTax(attributes.getValue("price-inc-salestax"));
			pricingentry.setReceivableGross(attributes.getValue("receivable-gross"));
			pricingentry.setReceivableNet(attributes.getValue("receivable-net"));
			pricingentry.setReferenceAmount(attributes.getValue("reference-amount"));
			pricingentry.setReferencePriceExSalesTax(attributes.getValue("reference-price-ex-salestax"));
			pricingentry.setReferencePriceIncSalesTax(attributes.getValue("reference-price-inc-salestax"));
			pricingentry.setReferenceReceivableGross(attributes.getValue("reference-receivable-gross"));
			pricingentry.setReferenceReceivableNet(attributes.getValue("reference-receivable-net"));
			pricingentry.setStatus(attributes.getValue("status"));
			pricingentry.setShowFeesSupported(attributes.getValue("show-fees-supported"));
			result.addPricing(pricingentry);
		} else
		if (localName.equals("service"))
		{
			result.setServiceId(attributes.getValue("id"));
			result.setServiceName(attributes.getValue("name"));
			result.setReferenceCurrency(attributes.getValue("reference-currency"));
		}
	}
}
