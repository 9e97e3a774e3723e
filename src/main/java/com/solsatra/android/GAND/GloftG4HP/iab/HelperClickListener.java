package com.solsatra.android.GAND.GloftG4HP.iab;

import android.content.DialogInterface;

final class HelperClickListener implements DialogInterface.OnClickListener {
    private GLOFTHelper helper;
	
    HelperClickListener(GLOFTHelper helper){
    	this.helper = helper;
    }

	public final void onClick(DialogInterface arg0, int arg1) {
		GLOFTHelper.GetItemId();
		helper.purchaseItem();
	}
    
}
