package com.solsatra.android.GAND.GloftG4HP.iab;

final class PaymentTypeDispatcher implements Runnable {

    // Associated RetryTaskClickListener instance
    private RetryTaskClickListener owner;

    /**
     * Creates a PaymentTypeDispatcher object.
     * @param instance RetryTaskClickListener instance.
     */
    PaymentTypeDispatcher(RetryTaskClickListener instance) {
        this.owner = instance;
    }

    /**
     * Starts the flow that matches the server billing type. Http and sms receive
     * InAppBilling.payload. Any other type starts nothing. getBillingType must not return null.
     */
    public final void run() {

        if(owner.helper.serverInfo.getBillingType().equals("http"))  //Only HTTP payment types
		{
			owner.helper.startHttpPurchase(InAppBilling.payload);
		}
		else if(owner.helper.serverInfo.getBillingType().equals("wap")) //Only WAP Payment types
		{
			owner.helper.startWapPurchase();
		}
		else if(owner.helper.serverInfo.getBillingType().equals("sms")) //Only SMS payment types
		{
			owner.helper.startSmsPurchase(InAppBilling.payload);
		}
		else if(owner.helper.serverInfo.getBillingType().equals("cc")) //Only Credit Card Payment Types
		{
			owner.helper.startCreditCardPurchase();
		}
	}

}
