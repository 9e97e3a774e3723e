package app.pricing.response;

import com.garsafen.mobile.api.PricingInfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Currency;

public final class PricingEntry
	implements PricingInfo, Serializable
{

	public PricingEntry()
	{
	}

	// Shifts the minor-unit amount by the currency's decimal places.
	private String formatPrice(String value)
	{
		int i = Integer.parseInt(currencyDecimalPlaces);
		BigDecimal bigdecimal = (new BigDecimal(value)).divide(BigDecimal.TEN.pow(i));
		return bigdecimal.setScale(i).toString();
	}

	@Override
	public final String getAmount()
	{
		return amount;
	}

	@Override
	public final String getComments()
	{
		return comments;
	}

	@Override
	public final String getCountry()
	{
		return country;
	}

	@Override
	public final String getCurrency()
	{
		return currency;
	}

	@Override
	public final String getCurrencyDecimalPlaces()
	{
		return currencyDecimalPlaces;
	}

	@Override
	public final String getCurrencySymbol()
	{
		return currencySymbol;
	}

	@Override
	public final String getCurrencySymbolOrientation()
	{
		return currencySymbolOrientation;
	}

	@Override
	public final String getExchange()
	{
		return exchange;
	}

	@Override
	public final String getNumberBilledMessages()
	{
		return numberBilledMessages;
	}

	@Override
	public final String getPriceExSalesTax()
	{
		return priceExSalesTax;
	}

	@Override
	public final String getPriceIncSalesTax()
	{
		return priceIncSalesTax;
	}

	@Override
	public final String getPriceIncSalesTaxFormatted()
	{
		Currency currency1 = Currency.getInstance(currency);
		String s = formatPrice(priceIncSalesTax);
		if (currencySymbolOrientation.equals("l"))
			return currency1.getSymbol() + s;
		else
			return s + currency1.getSymbol();
	}

	@Override
	public final String getPricingNote()
	{
		return pricingNote;
	}

	@Override
	public final String getReceivableGross()
	{
		return receivableGross;
	}

	@Override
	public final String getReceivableNet()
	{
		return receivableNet;
	}

	@Override
	public final String getReferenceAmount()
	{
		return referenceAmount;
	}

	@Override
	public final String getReferencePriceExSalesTax()
	{
		return referencePriceExSalesTax;
	}

	@Override
	public final String getReferencePriceIncSalesTax()
	{
		return referencePriceIncSalesTax;
	}

	@Override
	public final String getReferencePriceIncSalesTaxFormatted()
	{
		Currency currency1 = Currency.getInstance(currency);
		String s = formatPrice(referencePriceIncSalesTax);
		if (currencySymbolOrientation.equals("l"))
			return currency1.getSymbol() + s;
		else
			return s + currency1.getSymbol();
	}

	@Override
	public final String getReferenceReceivableGross()
	{
		return referenceReceivableGross;
	}

	@Override
	public final String getReferenceReceivableNet()
	{
		return referenceReceivableNet;
	}

	@Override
	public final String getShowFeesSupported()
	{
		return showFeesSupported;
	}

	@Override
	public final String getStatus()
	{
		return status;
	}

	protected final void setAmount(String value)
	{
		amount = value;
	}

	final void setComments(String value)
	{
		comments = value;
	}

	final void setCountry(String value)
	{
		country = value;
	}

	final void setCurrency(String value)
	{
		currency = value;
	}

	final void setCurrencyDecimalPlaces(String value)
	{
		currencyDecimalPlaces = value;
	}

	final void setCurrencySymbol(String value)
	{
		currencySymbol = value;
	}

	final void setCurrencySymbolOrientation(String value)
	{
		currencySymbolOrientation = value;
	}

	final void setExchange(String value)
	{
		exchange = value;
	}

	final void setNumberBilledMessages(String value)
	{
		numberBilledMessages = value;
	}

	final void setPriceExSalesTax(String value)
	{
		priceExSalesTax = value;
	}

	final void setPriceIncSalesTax(String value)
	{
		priceIncSalesTax = value;
	}

	@Override
	public final void setPricingNote(String value)
	{
		pricingNote = value;
	}

	final void setReceivableGross(String value)
	{
		receivableGross = value;
	}

	final void setReceivableNet(String value)
	{
		receivableNet = value;
	}

	final void setReferenceAmount(String value)
	{
		referenceAmount = value;
	}

	final void setReferencePriceExSalesTax(String value)
	{
		referencePriceExSalesTax = value;
	}

	final void setReferencePriceIncSalesTax(String value)
	{
		referencePriceIncSalesTax = value;
	}

	final void setReferenceReceivableGross(String value)
	{
		referenceReceivableGross = value;
	}

	final void setReferenceReceivableNet(String value)
	{
		referenceReceivableNet = value;
	}

	final void setShowFeesSupported(String value)
	{
		showFeesSupported = value;
	}

	final void setStatus(String value)
	{
		status = value;
	}

	private String amount;
	private String comments;
	private String country;
	private String currency;
	private String currencySymbol;
	private String currencySymbolOrientation;
	private String currencyDecimalPlaces;
	private String exchange;
	private String numberBilledMessages;
	private String priceExSalesTax;
	private String priceIncSalesTax;
	private String pricingNote;
	private String receivableGross;
	private String receivableNet;
	private String referenceAmount;
	private String referencePriceExSalesTax;
	private String referencePriceIncSalesTax;
	private String referenceReceivableGross;
	private String referenceReceivableNet;
	private String showFeesSupported;
	private String status;
}
