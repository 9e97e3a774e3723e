/*
 * Runnable that selects the "paypal" entry in the server info, then has the GLOFTHelper instance
 * process a PayPal transaction for the item id from GetItemId.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

final class PayPalTransactionTask implements Runnable{
	
	private CustomizeDialog dialog = null;
	PayPalTransactionTask(CustomizeDialog argDialog){
		this.dialog = argDialog;
	}
	
	/*
	 * The run method performs the PayPal transaction. 
	 * */
	public final void run() {
		GLOFTHelper.getServerInfo().selectItem("paypal");
		GLOFTHelper.GetInstance().ProcessTransactionPayPal(GLOFTHelper.GetItemId());
	}
}
