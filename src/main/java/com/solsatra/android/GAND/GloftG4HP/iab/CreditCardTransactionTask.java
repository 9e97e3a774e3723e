/*
 * Runnable that selects the "cc" entry in the server info, then asks the GLOFTHelper instance to
 * process a credit card transaction.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

final class CreditCardTransactionTask implements Runnable{
	
	private CustomizeDialog dialog = null;
	CreditCardTransactionTask(CustomizeDialog argDialog){
		this.dialog = argDialog;
	}
	
	/*
	 * The run method performs the transaction.
	 * */
	public final void run() {
        GLOFTHelper.getServerInfo().selectItem("cc");
        GLOFTHelper.GetItemId();
        GLOFTHelper.GetInstance().processTransactionCreditCard();
	}
}
