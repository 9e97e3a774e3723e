package com.solsatra.android.GAND.GloftG4HP.iab;

final class PaymentTypeDispatcher implements Runnable {

    // Associated RetryTaskClickListener instance
    private RetryTaskClickListener helper;

    /**
     * Creates a PaymentTypeDispatcher object.
     * @param instance RetryTaskClickListener instance.
     */
    PaymentTypeDispatcher(RetryTaskClickListener instance) {
        this.helper = instance;
    }

    public final void run() {

        if(helper.helper.serverInfo.getBillingType().equals("http"))  //Only HTTP payment types
		{
			helper.helper.startHttpPurchase(InAppBilling.payload);
		}
		else if(helper.helper.serverInfo.getBillingType().equals("wap")) //Only WAP Payment types
		{
			helper.helper.startWapPurchase();
		}
		else if(helper.helper.serverInfo.getBillingType().equals("sms")) //Only SMS payment types
		{
			helper.helper.startSmsPurchase(InAppBilling.payload);
		}
		else if(helper.helper.serverInfo.getBillingType().equals("cc")) //Only Credit Card Payment Types
		{
			helper.helper.startCreditCardPurchase();
		}
	}

}
