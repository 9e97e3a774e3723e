/*
 * On click, closes the given dialog and reports a cancelled purchase through the reflective
 * callback. Its Bundle differs from the cancel listeners': payload bytes replace one item id entry
 * and the last two ints are 2, not 1. It also records last item status 6 and clears InAppBilling
 * first.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Method;

final class DismissAndReportListener implements View.OnClickListener{

	private PayPalErrorDialogRunnable parent = null;
	private Dialog dialog = null;
	DismissAndReportListener(PayPalErrorDialogRunnable argParent, Dialog argDialog){
		this.parent= argParent;
		this.dialog = argDialog;
	}
	
	public final void onClick(View arg0) {
		// Dismissing first closes the dialog even if the report below fails.
		dialog.dismiss();
		Bundle _server_return = new Bundle();
		_server_return.putInt(InAppBilling.sendRequest(0,33), 2);
		_server_return.putByteArray(InAppBilling.sendRequest(0,38), InAppBilling.currentItemId != null ? InAppBilling.currentItemId.getBytes(): null); 
		_server_return.putByteArray(InAppBilling.sendRequest(0,37), InAppBilling.payload != null ? InAppBilling.payload.getBytes() : null);
		_server_return.putByteArray(InAppBilling.sendRequest(0,41), InAppBilling.signature != null ? InAppBilling.signature.getBytes() : null); 
		_server_return.putByteArray(InAppBilling.sendRequest(0,39), InAppBilling.purchaseData != null ? InAppBilling.purchaseData.getBytes() : null); 
		_server_return.putInt(InAppBilling.sendRequest(0,35),  2 ); 	
		_server_return.putInt(InAppBilling.sendRequest(0,34),2);
		// The Bundle already holds its own byte arrays from getBytes, so clear() cannot change
		// what gets reported.
		InAppBilling.saveLastItem(6);
		InAppBilling.clear();
		try{
			Class<?> _cls_name = Class.forName(InAppBilling.sendRequest(5,78));
			Method _m = _cls_name.getMethod(InAppBilling.sendRequest(0,86), Bundle.class);
			_m.invoke(null, _server_return);
		}catch(Exception e){
			
		}
	}

}
