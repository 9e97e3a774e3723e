package com.solsatra.android.GAND.GloftG4HP.iab;

final class PaymentDispatcher implements Runnable {
    private GLOFTHelper flow;
    
    PaymentDispatcher(GLOFTHelper flow){
    	this.flow = flow;
    }
    
	public final void run() {
		if (this.flow.serverInfo.getBillingType().equals("http")) {
			this.flow.startHttpPurchase(InAppBilling.payload);
		} else if (this.flow.serverInfo.getBillingType().equals("wap")) {
			this.flow.startWapPurchase();
		} else if (this.flow.serverInfo.getBillingType().equals("sms")) {
			this.flow.startSmsPurchase(InAppBilling.payload);
		}
	}
}
