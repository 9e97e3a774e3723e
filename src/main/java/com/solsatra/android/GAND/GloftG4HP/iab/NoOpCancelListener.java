package com.solsatra.android.GAND.GloftG4HP.iab;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    private GLOFTHelper helper;
    
    NoOpCancelListener(GLOFTHelper helper) {
    	this.helper = helper;
	}

	public final void onCancel(DialogInterface arg0) {
    }
}
