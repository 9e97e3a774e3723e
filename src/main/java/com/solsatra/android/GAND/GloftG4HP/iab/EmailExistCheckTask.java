/*
 * Asks the server whether an email address is registered and passes the outcome back to the
 * activity. It sets the XPlayer identifiers, sends the request, polls every 50 ms until a response
 * arrives or the activity reaches state 44, then maps the last error code onto the activity's
 * flags and a runnable posted to the UI thread.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.Device;
import com.solsatra.android.GAND.GloftG4HP.GLUtils.XPlayer;

final class EmailExistCheckTask implements Runnable {
    final InAppBillingActivity activity;
    private String email;

    EmailExistCheckTask(InAppBillingActivity mainActivity, String email) {
        this.activity = mainActivity;
        this.email = email;
    }

    @Override
    public final void run() {
        try {
            XPlayer player = new XPlayer(new Device(InAppBillingActivity.billingInfo));

            // The values from requests 6 and 7 must be set as identifiers before the email request
            // is sent.
            XPlayer.setGGIUID(
                    InAppBilling.sendRequest(6, 0),
                    InAppBilling.sendRequest(7, 1));


            XPlayer.sendEmailExistRequest(this.email);
            long n;

            // Poll until the response arrives or the activity reaches state 44
            for (n = 0; (!player.checkCardResponse()) && (this.activity.state != 44); ) {
                try {
                    Thread.sleep(50L);
                } catch (Exception ignored) {
                }
                if (System.currentTimeMillis() - n > 1500L) {
                    n = System.currentTimeMillis();
                }
            }
            // Retry the check on error -100
            if (XPlayer.getLastErrorCode() == -100) {
                this.activity.checkEmail(this.email);
                return;
            }

            // Once the activity is in state 44 the result is dropped and emailCheckPending stays
            // set.
            if (this.activity.state != 44) {
                this.activity.checkedEmail = this.email;
                this.activity.emailCheckPending = false;

                Runnable run = null;

                // Code 0 shows the mail icon. Code 2 also sets emailInvalid. Code 1 also sets
                // emailExists, which the login layout reads.
                if (XPlayer.getLastErrorCode() == 0) {

                    run = new MailIconShowRunnable(EmailExistCheckTask.this);

                } else if (XPlayer.getLastErrorCode() == 2) {

                    this.activity.emailInvalid = true;
                    run = new MailStatusIconRunnable(EmailExistCheckTask.this);

                } else if (XPlayer.getLastErrorCode() == 1) {

                    this.activity.emailExists = true;
                    run = new HideKeyboardRunnable(EmailExistCheckTask.this);

                }

                this.activity.runOnUiThread(run);
            }
        } catch (Exception ignored) {
        }
    }
}
