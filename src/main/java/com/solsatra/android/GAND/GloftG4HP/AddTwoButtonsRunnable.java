/*
 * Adds the edit profile button and its label to headerLayout, both at the right end in the same
 * scaled 122 by 45 box.
 */
package com.solsatra.android.GAND.GloftG4HP;

import android.widget.RelativeLayout;

final class AddTwoButtonsRunnable implements Runnable {
   private DelayedPostRunnable owner;

   AddTwoButtonsRunnable(DelayedPostRunnable owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(GLiveMain.scaleX * 122.0F), (int)(GLiveMain.scaleY * 45.0F));
      // centre vertically, align to the parent's right edge
      params.addRule(RelativeLayout.CENTER_VERTICAL);
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      GLiveMain.headerLayout.addView(GLiveMain.editProfileButton, params);
      // Both views share one params object, so they overlap exactly, and the label, added second,
      // is drawn above the button.
      GLiveMain.headerLayout.addView(GLiveMain.editProfileLabel, params);
   }
}
