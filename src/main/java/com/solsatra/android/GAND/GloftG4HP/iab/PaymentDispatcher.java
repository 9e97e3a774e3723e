package com.solsatra.android.GAND.GloftG4HP.iab;

final class PaymentDispatcher implements Runnable {
    private PaymentFlow flow;
    
    PaymentDispatcher(PaymentFlow flow){
    	this.flow = flow;
    }
    
	public final void run() {
		if (this.flow.billing.config.getBillingMethod().equals("http")) {
			this.flow.billing.startHttpBilling(InAppBilling.payload);
		} else if (this.flow.billing.config.getBillingMethod().equals("wap")) {
			this.flow.billing.startWapBilling();
		} else if (this.flow.billing.config.getBillingMethod().equals("sms")) {
			this.flow.billing.startSmsBilling(InAppBilling.payload);
		}
	}
}
