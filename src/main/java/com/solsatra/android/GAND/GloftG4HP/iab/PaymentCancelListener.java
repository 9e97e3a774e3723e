/*
 * Reports a cancelled payment when the dialog shown by ShowCustomizeDialogTask is cancelled. It
 * fills the same Bundle fields as DefaultCancelListener, except that both item id entries come
 * from GLOFTHelper.GetItemId rather than InAppBilling.currentItemId. It then clears
 * GL2JNILib.activeIab and passes the Bundle to a static method found by reflection.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import android.content.DialogInterface;
import android.os.Bundle;

import com.solsatra.glf.GL2JNILib;

import java.lang.reflect.Method;

final class PaymentCancelListener implements DialogInterface.OnCancelListener{
	
	// Reference to the ShowCustomizeDialogTask object which shows the dialog
	private ShowCustomizeDialogTask owner = null;
	PaymentCancelListener(ShowCustomizeDialogTask argOwner){
		this.owner = argOwner;
	}

	
	// on user cancelling the dialog we report a cancel notification through a reflectively loaded callback
	public final void onCancel(DialogInterface arg0){
		Bundle _server_return = new Bundle();
		_server_return.putInt(InAppBilling.sendRequest(0,33), 2);
		// GetItemId is called twice per entry, once for the null check and once for the bytes.
		_server_return.putByteArray(InAppBilling.sendRequest(0,37), GLOFTHelper.GetItemId() != null? GLOFTHelper.GetItemId().getBytes():null); 
		_server_return.putByteArray(InAppBilling.sendRequest(0,38), GLOFTHelper.GetItemId() != null? GLOFTHelper.GetItemId().getBytes() : null);
		_server_return.putByteArray(InAppBilling.sendRequest(0,41), InAppBilling.signature != null? InAppBilling.signature.getBytes() : null); 
		_server_return.putByteArray(InAppBilling.sendRequest(0,39), InAppBilling.purchaseData != null? InAppBilling.purchaseData.getBytes() : null); 
		_server_return.putInt(InAppBilling.sendRequest(0,35),1);
		_server_return.putInt(InAppBilling.sendRequest(0,34),1);
    GL2JNILib.activeIab = 0;
		try{
			// Any reflection failure is swallowed; the only effects left are the cleared activeIab
			// flag and the unsent report.
			Class<?> _cls_name = Class.forName(InAppBilling.sendRequest(5,78));
			
			Method _m = _cls_name.getMethod(InAppBilling.sendRequest(0,86), Bundle.class);
			_m.invoke(null, _server_return);
		}catch(Exception e){
			
		}
	}
}
