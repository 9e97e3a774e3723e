/*
 * Adds the interact menu button to the right end of headerLayout, vertically centred, in a 45 by
 * 40 box scaled by GLiveMain.scaleX and scaleY.
 */
package com.solsatra.android.GAND.GloftG4HP;

import android.widget.RelativeLayout;

final class AddButtonRunnable implements Runnable {
   private DelayedPostRunnable owner;

   AddButtonRunnable(DelayedPostRunnable owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      // Casting truncates the size: with scaleX 1.5 the width is 67.5, stored as 67 pixels.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(GLiveMain.scaleX * 45.0F), (int)(GLiveMain.scaleY * 40.0F));
      // centre vertically, align to the parent's right edge
      params.addRule(RelativeLayout.CENTER_VERTICAL);
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      GLiveMain.headerLayout.addView(GLiveMain.interactMenuButton, params);
   }
}
