package app.pricing.request;

import android.util.Log;

import app.callback.PricingCallback;
import app.net.ApiGateway;
import app.response.ResponseBase;

import com.garsafen.mobile.api.Result;

import app.pricing.response.PricingResult;

public final class PricingRequestTask
	implements Runnable
{
	public PricingRequestTask(String pricingUrl, String signingKey, PricingCallback callback)
	{
		this.pricingUrl = pricingUrl;
		this.signingKey = signingKey;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		ApiGateway gateway = new ApiGateway(signingKey);
		ResponseBase responsebase = gateway.requestPricing(pricingUrl);


		if (responsebase == null)
		{
			Log.w("Pricing", "Network Error");
			return;
		}
		if (responsebase.getResultCode() != 0)
		{
			Log.w("Pricing", "Pricing Call Failed");
			Log.w("Pricing", responsebase.getResultMessage());
			return;
		}
		if (!responsebase.isSignatureValid())
		{
			Log.w("Pricing", Result.InvalidResponseSignature.getMessage());
			Log.w("Pricing", responsebase.toString());
			return;
		} else
		{
			callback.onPricingResult((PricingResult)responsebase);
			return;
		}
	}

	private PricingCallback callback;
	private String signingKey;
	private String pricingUrl;
}
