/*
 * Starts an email check on the activity when the soft keyboard's next, done or go action fires in
 * the email field.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

final class EmailEditorActionListener implements TextView.OnEditorActionListener {
    private InAppBillingActivity activity;

    EmailEditorActionListener(InAppBillingActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Next and done always start a check; go does so only when no check is pending. The
        // pending flag is set before the check starts.
        if ((actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_DONE) ||
                ((actionId == EditorInfo.IME_ACTION_GO) && (!this.activity.emailCheckPending))) {
            this.activity.emailCheckPending = true;
            String email = ((EditText) view).getText().toString();
            this.activity.checkEmail(email);
        }
        // Returning false leaves the action unconsumed, so the editor's default handling, such as
        // moving focus, still runs.
        return false;
    }
}
