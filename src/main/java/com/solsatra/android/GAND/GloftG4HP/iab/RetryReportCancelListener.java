package com.solsatra.android.GAND.GloftG4HP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

import com.solsatra.glf.GL2JNILib;

final class RetryReportCancelListener implements DialogInterface.OnCancelListener {
    private GLOFTHelper helper;
    
    RetryReportCancelListener(GLOFTHelper helper) {
    	this.helper = helper;
	}

	public final void onCancel(DialogInterface arg0) {
        Bundle bundle = new Bundle();
        bundle.putInt(InAppBilling.sendRequest(0, 33), 2);
        bundle.putByteArray(InAppBilling.sendRequest(0, 37), GLOFTHelper.GetItemId() == null ? null : GLOFTHelper.GetItemId().getBytes());
        bundle.putByteArray(InAppBilling.sendRequest(0, 38), GLOFTHelper.transactionId == null ? null : GLOFTHelper.transactionId.getBytes());
        bundle.putByteArray(InAppBilling.sendRequest(0, 41), InAppBilling.signature == null ? null : InAppBilling.signature.getBytes());
        bundle.putByteArray(InAppBilling.sendRequest(0, 39), InAppBilling.purchaseData == null ? null : InAppBilling.purchaseData.getBytes());
        bundle.putInt(InAppBilling.sendRequest(0, 35), 1);
        bundle.putInt(InAppBilling.sendRequest(0, 34), 1);
        GL2JNILib.activeIab = 0;
        try {
            Class.forName(InAppBilling.sendRequest(5, 78)).getMethod(InAppBilling.sendRequest(0, 86), new Class[]{Bundle.class}).invoke(null, new Object[]{bundle});
        } catch (Exception e) {
        }
    }
}
