/*
 * Switches the email icon of the EmailExistCheckTask's activity to the OK mail image and makes it
 * visible; Android view calls like these must run on the thread that owns the view.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import android.view.View;

import com.solsatra.android.GAND.GloftG4HP.R;

final class MailIconShowRunnable implements Runnable {

    private EmailExistCheckTask screen;

    /** Creates a MailIconShowRunnable instance. */
    MailIconShowRunnable(EmailExistCheckTask instance) {
        screen = instance;
    }

    public void run() {

        screen.activity.emailIcon.setImageResource(R.drawable.iab_mail_icon_ok);
        screen.activity.emailIcon.setVisibility(View.VISIBLE);
    }
}
