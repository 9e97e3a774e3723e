package com.solsatra.android.GAND.GloftG4HP.iab;

import android.content.DialogInterface;

final class PaymentChoiceListener implements DialogInterface.OnClickListener {

	/** Associated GLOFTHelper instance. */
	private GLOFTHelper helper;

	/**
	 * Creates a PaymentChoiceListener instance.
	 * @param instance GLOFTHelper instance.
	 */
	PaymentChoiceListener(GLOFTHelper instance) {
		this.helper = instance;
	}

	/**
	 * Only records the index. PaymentOptionClickListener later reads selectedOption to index its
	 * items array.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		helper.selectedOption = which;
	}

}
