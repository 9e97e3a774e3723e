package com.solsatra.android.GAND.GloftG4HP.iab;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftG4HP.R;
import com.solsatra.android.GAND.GloftG4HP.billing.common.AServerInfo;

/** The payment-method chooser (type 1): the item, its price and a button per kind of billing the item offers. */
final class CustomizeDialog extends Dialog implements View.OnClickListener {

    CustomizeDialog(Context context, int type) {
        super(context);
        setContentView(R.layout.iab_dialog_customize);
        AServerInfo info = GLOFTHelper.getServerInfo();
        ((TextView) findViewById(R.id.tvIabItem)).setText(GLOFTHelper.GetItemDescription() + " " + GLOFTHelper.GetItemPrice());
        show(R.id.btIabCarrier, info.isBillingTypeSupported("http") || info.isBillingTypeSupported("wap")
                || info.isBillingTypeSupported("sms") || info.isBillingTypeSupported("boku"));
        show(R.id.btIabCreditCard, info.isBillingTypeSupported("cc"));
        show(R.id.btIabPayPal, info.isBillingTypeSupported("paypal"));
    }

    private void show(int id, boolean offered) {
        View button = findViewById(id);
        button.setVisibility(offered ? View.VISIBLE : View.GONE);
        button.setOnClickListener(this);
    }

    public void onClick(View v) {
        dismiss();
        new Thread(v.getId() == R.id.btIabCreditCard ? new CreditCardTransactionTask(this)
                : v.getId() == R.id.btIabPayPal ? new PayPalTransactionTask(this) : new ProcessPaymentTask(this)).start();
    }
}
