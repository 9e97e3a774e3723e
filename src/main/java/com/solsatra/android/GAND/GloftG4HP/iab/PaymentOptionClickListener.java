/*
 * Acts on the payment option picked in a dialog, reading it through the helper's selectedOption
 * index rather than the clicked one. Labels that look like cards start a credit card purchase, and
 * labels equal to Boku or Paypal start those transactions, each only when the server info supports
 * that billing type. The add-new-card label registers a card and starts a card purchase without
 * that check.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import android.content.DialogInterface;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;
import com.solsatra.android.GAND.GloftG4HP.R;

final class PaymentOptionClickListener implements DialogInterface.OnClickListener {

	/** Associated GLOFTHelper instance. */
    private GLOFTHelper helper;

    /** Payment options shown in the dialog. */
    private CharSequence[] items;

    /**
     * Creates a PaymentOptionClickListener instance.
     * @param instance GLOFTHelper instance.
     * @param paymentOptions Payment options.
     */
    PaymentOptionClickListener(GLOFTHelper instance, CharSequence[] paymentOptions) {
        this.helper = instance;
        this.items = paymentOptions;
    }

	public final void onClick(DialogInterface dialog, int which) {

		// Card labels match by substring, so text such as VISA followed by extra digits still
		// qualifies.
		if ((this.items[this.helper.selectedOption].toString().indexOf(SUtils.getContext().getString(R.string.IAB_PURCHASE_ITEM_CREDIT_CARD)) >= 0
		   || this.items[this.helper.selectedOption].toString().indexOf(SUtils.getContext().getString(R.string.IAB_PURCHASE_ITEM_ACCOUNT)) >= 0
		   || this.items[this.helper.selectedOption].toString().indexOf("MASTERCARD") >= 0
		   || this.items[this.helper.selectedOption].toString().indexOf("VISA") >= 0	   
		   )&& this.helper.serverInfo.isBillingTypeSupported("cc")) {			
			
			GLOFTHelper.GetItemId();
			this.helper.startCreditCardPurchase();
		}

		// These are separate ifs, not else-if, so a label that passes several tests starts every
		// matching path.
		if (this.items[this.helper.selectedOption].equals("Boku") && this.helper.serverInfo.isBillingTypeSupported("boku")) {			
			GLOFTHelper.ProcessTransactionBOKU(GLOFTHelper.GetItemId());
		}
		
		if (this.items[this.helper.selectedOption].equals("Paypal") && this.helper.serverInfo.isBillingTypeSupported("paypal")) {		
			GLOFTHelper.ProcessTransactionPayPal(GLOFTHelper.GetItemId());
		}

		if (this.items[this.helper.selectedOption].equals(SUtils.getContext().getString(R.string.IAB_PURCHASE_ITEM_ADD_NEW_CREDIT_CARD))) {
			SUtils.getLManager().AddNewCreditCard();
			GLOFTHelper.GetItemId();
			this.helper.startCreditCardPurchase();
		}		
	}
}
