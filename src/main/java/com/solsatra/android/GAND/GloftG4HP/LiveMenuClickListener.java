package com.solsatra.android.GAND.GloftG4HP;

import android.content.DialogInterface;

final class LiveMenuClickListener implements DialogInterface.OnClickListener {
   private MenuTouchListener owner;

   LiveMenuClickListener(MenuTouchListener owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // challenge, message, compare, add friend
      GLiveMain.interact(which == 3 ? 4 : which);
   }
}
