/*
 * Dialog button handler: whichever button is pressed, it passes the activity's WAP purchase id to
 * GLOFTHelper, resumes the WAP transaction, then moves the activity to state 44.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import android.content.DialogInterface;

final class WapIdConfirmListener implements DialogInterface.OnClickListener{
	
	private InAppBillingActivity activity;
	
	WapIdConfirmListener(InAppBillingActivity activity){
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int argButton){
		// the entered WAP id is accepted and the transaction continues
		GLOFTHelper.setWAPID(this.activity.getWapPurchaseId());
    // setWAPID runs first so the resumed transaction uses the id just entered.
    GLOFTHelper.GetInstance().continueWapTransaction();
		this.activity.changeState(44);
	}
}
