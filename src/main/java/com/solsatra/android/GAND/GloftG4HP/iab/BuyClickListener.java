package com.solsatra.android.GAND.GloftG4HP.iab;

import android.content.DialogInterface;

final class BuyClickListener implements DialogInterface.OnClickListener {
    private GLOFTHelper helper;
	
    BuyClickListener(GLOFTHelper helper){
    	this.helper = helper;
    }

	public final void onClick(DialogInterface arg0, int arg1) {
		GLOFTHelper.GetItemId();
		helper.purchaseItem();
	}
    
}
