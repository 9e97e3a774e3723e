package com.solsatra.android.GAND.GloftG4HP.iab;

import com.paypal.android.MEP.PayPal;

final class LibraryInitThread extends Thread{
	private PayPalIABActivity ppb_activity;
	
	LibraryInitThread(PayPalIABActivity activity){
		this.ppb_activity = activity;
	}
	
	public void run() {
		this.ppb_activity.initPayPal();
		if (PayPal.getInstance().isLibraryInitialized()){
			this.ppb_activity.handler.sendEmptyMessage(0);
		}else{
			this.ppb_activity.handler.sendEmptyMessage(1);
		}
	}
}
