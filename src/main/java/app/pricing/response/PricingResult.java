package app.pricing.response;

import app.response.ResponseBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PricingResult extends ResponseBase
	implements Serializable
{

	PricingResult()
	{
		pricings = new ArrayList();
	}

	public final List getPricings()
	{
		return pricings;
	}

	public final String getReferenceCurrency()
	{
		return referenceCurrency;
	}

	public final String getServiceId()
	{
		return serviceId;
	}

	public final String getServiceName()
	{
		return serviceName;
	}

	final void setReferenceCurrency(String value)
	{
		referenceCurrency = value;
	}

	final void setServiceId(String value)
	{
		serviceId = value;
	}

	final void setServiceName(String value)
	{
		serviceName = value;
	}

	final void addPricing(PricingEntry pricingentry)
	{
		pricings.add(pricingentry);
	}

	private List pricings;
	private String referenceCurrency;
	private String serviceId;
	private String serviceName;
}
