/*
 * Restarts a purchase on the billing path named by the helper's server info: http and sms pass
 * InAppBilling.payload, wap starts without it, and any other type, including cc, does nothing.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

final class SecondaryPaymentDispatcher implements Runnable {

    // Associated CancelTaskClickListener instance
    private CancelTaskClickListener owner;

    /**
     * Creates SecondaryPaymentDispatcher object.
     * @param instance CancelTaskClickListener instance.
     */
    SecondaryPaymentDispatcher(CancelTaskClickListener instance) {
        this.owner = instance;
    }

    public final void run() {

    	// The billing type is read again for each test, and a null value would throw here.
    	if(owner.helper.serverInfo.getBillingType().equals("http"))  //Only HTTP payment types
		{
			owner.helper.startHttpPurchase(InAppBilling.payload);
		}
		else if(owner.helper.serverInfo.getBillingType().equals("sms"))
		{
			owner.helper.startSmsPurchase(InAppBilling.payload);
		}
    	else if(owner.helper.serverInfo.getBillingType().equals("wap"))
    	{
    		owner.helper.startWapPurchase();
    	}
    }
}
