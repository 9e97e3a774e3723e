package com.solsatra.android.GAND.GloftG4HP.iab;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    private GLOFTHelper helper;
    
    NoOpCancelListener(GLOFTHelper activity) {
    	this.helper = activity;
	}

	public final void onCancel(DialogInterface arg0) {
    }
}
