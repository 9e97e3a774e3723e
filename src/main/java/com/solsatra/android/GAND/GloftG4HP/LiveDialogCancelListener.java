package com.solsatra.android.GAND.GloftG4HP;

import android.content.DialogInterface;

final class LiveDialogCancelListener implements DialogInterface.OnCancelListener {
   private MenuTouchListener owner;

   LiveDialogCancelListener(MenuTouchListener owner) {
      this.owner = owner;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      GLiveMain.interactDialogShown = false;
   }
}
