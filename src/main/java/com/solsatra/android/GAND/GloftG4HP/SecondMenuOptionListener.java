package com.solsatra.android.GAND.GloftG4HP;

import android.content.DialogInterface;

final class SecondMenuOptionListener implements DialogInterface.OnClickListener {
   private MenuTouchListener owner;

   SecondMenuOptionListener(MenuTouchListener owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // challenge, message, compare, remove friend
      GLiveMain.interact(which);
   }
}
