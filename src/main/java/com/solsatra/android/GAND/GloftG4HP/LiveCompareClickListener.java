package com.solsatra.android.GAND.GloftG4HP;

import android.content.DialogInterface;

final class LiveCompareClickListener implements DialogInterface.OnClickListener {
   private MenuTouchListener owner;

   LiveCompareClickListener(MenuTouchListener owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // challenge, message, compare
      GLiveMain.interact(which);
   }
}
