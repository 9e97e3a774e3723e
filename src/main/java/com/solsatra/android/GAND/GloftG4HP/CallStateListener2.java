package com.solsatra.android.GAND.GloftG4HP;

import android.telephony.PhoneStateListener;

/**
 * The CallStateListener2 is the custom PhoneStateListener class. It stores
 * the current call state in the main Activity.
 */
final class CallStateListener2 extends PhoneStateListener {
  // Reference to the main Activity class.
  private GLiveMain activity;

  CallStateListener2(final GLiveMain parent) {
    this.activity = parent;
  }

  /**
   * Stores the new call state and passes the event on.
   *
   * @param state the call state of the device
   * @param incomingNumber the incoming phone number
   */
  @Override
  public final void onCallStateChanged(final int state,
      final String incomingNumber) {
    // The state is kept in a static field so other code can read the latest TelephonyManager
    // CALL_STATE value without a reference to this listener.
    GLiveMain.callState = state;
    super.onCallStateChanged(state, incomingNumber);
  }
}
