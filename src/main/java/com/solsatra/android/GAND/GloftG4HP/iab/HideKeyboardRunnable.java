/*
 * Saves the form data of the owning activity's current layout, switches the activity to state 8,
 * then asks the input method service to hide the soft keyboard.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import android.view.inputmethod.InputMethodManager;

final class HideKeyboardRunnable implements Runnable {

    private EmailExistCheckTask screen;

    /** Creates a HideKeyboardRunnable instance. */
    HideKeyboardRunnable(EmailExistCheckTask instance) {
        screen = instance;
    }

    public void run() {
    	screen.activity.saveFormData(screen.activity.currentLayout);
    	screen.activity.changeState(8);

        InputMethodManager	iMM = (InputMethodManager) screen.activity.getSystemService("input_method");

        iMM.hideSoftInputFromWindow(null, 0);
    }
}
