/*
 * Waits half a second, then queues a runnable on headerLayout that adds the header buttons
 * matching the current page.
 */
package com.solsatra.android.GAND.GloftG4HP;

final class DelayedPostRunnable implements Runnable {
   private GLiveMain.HelloWebViewClient client;

   DelayedPostRunnable(GLiveMain.HelloWebViewClient client) {
      this.client = client;
   }

   @Override
   public final void run() {
      // short delay before the top bar buttons are added
      try {
         Thread.sleep(500L);
      } catch(Exception ignored) {
      }

      // Pages other than mainUrl get the interact button, and mainUrl gets the edit profile pair.
      // Each flag is set before posting, so a later run never queues the same buttons twice, and
      // post hands the view work to the thread that owns headerLayout.
      if(!GLiveMain.currentUrl.equals(GLiveMain.mainUrl)) {
         if(!GLiveMain.interactMenuButtonAdded) {
            GLiveMain.interactMenuButtonAdded = true;
            GLiveMain.headerLayout.post(new AddButtonRunnable(this));
         }
      } else if(!GLiveMain.editProfileButtonsAdded) {
         GLiveMain.editProfileButtonsAdded = true;
         GLiveMain.headerLayout.post(new AddTwoButtonsRunnable(this));
      }

   }
}
