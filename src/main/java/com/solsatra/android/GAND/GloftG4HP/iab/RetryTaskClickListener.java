package com.solsatra.android.GAND.GloftG4HP.iab;

import android.content.DialogInterface;

final class RetryTaskClickListener implements DialogInterface.OnClickListener {
	final GLOFTHelper helper;
	
	RetryTaskClickListener(GLOFTHelper helper) {
		this.helper = helper;
	}

	public void onClick(DialogInterface dialog, int which) {
		new Thread(new PaymentTypeDispatcher(this)).start();
	}
}
