/*
 * Reacts to phone call state changes by setting the host's minimizeOnResume flag: false when idle,
 * true while ringing or in a call.
 */
package com.solsatra.android.GAND.GloftG4HP;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

final class CallStateListener extends PhoneStateListener {
   private GloftG4HP host;

   CallStateListener(GloftG4HP host) {
      this.host = host;
   }

   @Override
   public final void onCallStateChanged(int state, String incomingNumber) {
      Log.v("devuser", "onCallStateChanged()" + state);
      switch(state) {
      case TelephonyManager.CALL_STATE_IDLE:
         this.host.minimizeOnResume = false;
         break;
      case TelephonyManager.CALL_STATE_RINGING:
         // A ringing phone pauses the most recently created GloftG4HP instance at once, then
         // shares the off-hook branch.
         GloftG4HP.lastCreated.onPause();
         // falls through: a ringing phone also counts as an active call
      case TelephonyManager.CALL_STATE_OFFHOOK:
         this.host.minimizeOnResume = true;
         break;
      default:
         break;
      }

      // Unknown states change nothing, and every state is still passed on to the base listener.
      super.onCallStateChanged(state, incomingNumber);
   }
}
