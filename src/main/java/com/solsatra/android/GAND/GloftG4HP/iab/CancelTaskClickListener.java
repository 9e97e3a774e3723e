package com.solsatra.android.GAND.GloftG4HP.iab;

import android.content.DialogInterface;

final class CancelTaskClickListener implements DialogInterface.OnClickListener {
	final GLOFTHelper helper;
	
	CancelTaskClickListener(GLOFTHelper helper){
		this.helper = helper;
	}
	
	public final void onClick(DialogInterface dialog, int arg1) {
		new Thread(new SecondaryPaymentDispatcher(this)).start();
	}
}
