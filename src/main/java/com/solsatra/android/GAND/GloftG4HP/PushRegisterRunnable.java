package com.solsatra.android.GAND.GloftG4HP;

/**
 * Wraps the static push registration call as a Runnable.
 */
final class PushRegisterRunnable implements Runnable {
   private GloftG4HP app;

   PushRegisterRunnable(GloftG4HP app) {
      this.app = app;
   }

   @Override
   public final void run() {
      GloftG4HP.registerForPushNotifications();
   }
}
