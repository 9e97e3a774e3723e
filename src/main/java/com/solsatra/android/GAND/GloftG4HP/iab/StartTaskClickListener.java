package com.solsatra.android.GAND.GloftG4HP.iab;

import android.content.DialogInterface;

final class StartTaskClickListener implements DialogInterface.OnClickListener {
    private GLOFTHelper helper;

    StartTaskClickListener(GLOFTHelper helper) {
    	this.helper = helper;
	}

	public final void onClick(DialogInterface dialog, int which) {
    	new Thread(new UiThreadDialogRunner(this)).start();
	}
	
}
