package com.solsatra.android.GAND.GloftG4HP.iab;

import android.os.Handler;
import android.os.Message;

final class PayPalMessageHandler extends Handler{
	private PayPalIABActivity ppb_activity;
	
	PayPalMessageHandler(PayPalIABActivity activity){
		this.ppb_activity = activity;
	}
	public final void handleMessage(Message msg) {
			
		switch(msg.what)
		{
			case 0:
				this.ppb_activity.addCheckoutButton();
			break;
			case 1:
				this.ppb_activity.hideAndFinish();
			break;
		}
	}
}
