/*
 * Answers a dialog button press by packing the current item id, transaction id, signature and
 * purchase data into a Bundle and passing it by reflection to a static handler named by
 * InAppBilling.sendRequest.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

import com.solsatra.glf.GL2JNILib;

final class AlternatePurchaseListener implements DialogInterface.OnClickListener {

	/** Associated PurchaseDialog instance. */
	private PurchaseDialog purchase;

	/**
	 * Creates an AlternatePurchaseListener instance.
	 * @param instance PurchaseDialog instance.
     */
    AlternatePurchaseListener(PurchaseDialog instance) {
		this.purchase = instance;
    }

    public final void onClick(DialogInterface dialog, int which) {		
		// Builds the result bundle.
		Bundle response = new Bundle();
		response.putInt(InAppBilling.sendRequest(0, 33), 2);
		// Each string field is stored as its bytes, or as null when the field is null, so getBytes
		// never runs on a null value.
		response.putByteArray(InAppBilling.sendRequest(0, 37), GLOFTHelper.GetItemId() != null ? GLOFTHelper.GetItemId().getBytes() : null);
		response.putByteArray(InAppBilling.sendRequest(0, 38), GLOFTHelper.transactionId != null ? GLOFTHelper.transactionId.getBytes() : null);
		response.putByteArray(InAppBilling.sendRequest(0, 41), InAppBilling.signature != null ? InAppBilling.signature.getBytes() : null);
		response.putByteArray(InAppBilling.sendRequest(0, 39), InAppBilling.purchaseData != null ? InAppBilling.purchaseData.getBytes() : null);
		response.putInt(InAppBilling.sendRequest(0, 35), 1);
		// This listener puts 2 under this key, where the other purchase listeners put 1 or 0.
		response.putInt(InAppBilling.sendRequest(0, 34), 2);
		
    	// Reset before the reflective call, so it is cleared even when the lookup fails.
    	GL2JNILib.activeIab = 0;

		// Passes the bundle to the handler looked up by reflection.
		try
		{
	        // getMethod finds only a public method taking one Bundle, and invoke with a null
	        // receiver needs that method to be static.
	        Class.forName(InAppBilling.sendRequest(5, 78)).getMethod(InAppBilling.sendRequest(0, 86), Bundle.class).invoke(null, response);
		}
		catch (Exception ex) {}
	}
}
