package com.solsatra.android.GAND.GloftG4HP.iab;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftG4HP.R;

final class PayPalErrorDialogRunnable implements Runnable{
	private PayPalIABActivity ppb_activity;
	PayPalErrorDialogRunnable(PayPalIABActivity ppb_activity){
		this.ppb_activity = ppb_activity;
	}
	public final void run() {
		Dialog dialog = new Dialog(SUtils.getContext(), R.style.PayPalModal);
		dialog.setContentView(R.layout.iab_dialog_single_button);
		dialog.setCancelable(false);
        ((TextView)dialog.findViewById(R.id.textView1)).setText(this.ppb_activity.getString(R.string.PPL_ERROR));
        ((Button)dialog.findViewById(R.id.OkButton)).setOnClickListener(new DismissAndReportListener(this, dialog));
    	dialog.show();
	}
}
