package com.garsafen.mobile.api;

public interface PricingInfo {
	String getAmount();
	String getComments();
	String getCountry();
	String getCurrency();
	String getCurrencyDecimalPlaces();
	String getCurrencySymbol();
	String getCurrencySymbolOrientation();
	String getExchange();
	String getNumberBilledMessages();
	String getPriceExSalesTax();
	String getPriceIncSalesTax();
	String getPriceIncSalesTaxFormatted();
	String getPricingNote();
	String getReceivableGross();
	String getReceivableNet();
	String getReferenceAmount();
	String getReferencePriceExSalesTax();
	String getReferencePriceIncSalesTax();
	String getReferencePriceIncSalesTaxFormatted();
	String getReferenceReceivableGross();
	String getReferenceReceivableNet();
	String getShowFeesSupported();
	String getStatus();
	void setPricingNote(String value);
}
