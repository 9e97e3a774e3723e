/*
 * Checks the email field's text when the field loses focus, but only if no check is already
 * pending; gaining focus does nothing.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import android.view.View;
import android.widget.EditText;

final class EmailFocusChangeListener implements View.OnFocusChangeListener {
    private InAppBillingActivity activity;

    EmailFocusChangeListener(InAppBillingActivity iabActivity) {
        this.activity = iabActivity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        String email = ((EditText) v).getText().toString();
        if ((!hasFocus) && (!this.activity.emailCheckPending)) {
            this.activity.checkEmail(email);
        }
    }
}
