/*
 * Builds and shows a type-1 CustomizeDialog on the SUtils context, with a PaymentCancelListener so
 * cancelling reports a cancelled payment. Any exception is swallowed and no dialog appears.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;

final class ShowCustomizeDialogTask implements Runnable{
	
	private String message;
	private CustomizeDialog dialog = null;
	
	ShowCustomizeDialogTask(CustomizeDialog argDialog){
		this.dialog = argDialog;
	}
	
	public final void run() {
		try{
			CustomizeDialog _dialog = new CustomizeDialog(SUtils.getContext(), 1);
			_dialog.setOnCancelListener(new PaymentCancelListener(this));
			_dialog.show();	
		}catch(Exception e){
		}
	}

}
