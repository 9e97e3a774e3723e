package app.callback;

import app.pricing.response.PricingResult;

public interface PricingCallback {

	void onPricingResult(PricingResult result);
}
