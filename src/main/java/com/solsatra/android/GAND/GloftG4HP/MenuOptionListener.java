package com.solsatra.android.GAND.GloftG4HP;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class MenuOptionListener implements DialogInterface.OnClickListener {
   private MenuTouchListener owner;

   MenuOptionListener(MenuTouchListener owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // challenge, message, compare, rate, remove friend
      if(which != 3) {
         GLiveMain.interact(which == 4 ? 3 : which);
         return;
      }

      // rate: the yes/no choice
      GLiveMain.interactDialogShown = false;
      AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.host.activityContext);
      builder.setItems(this.owner.titleItems[GLiveMain.languageIndex], new FriendDialogClickListener(this));
      GLiveMain.currentDialog = builder.create();
      GLiveMain.currentDialog.show();
   }
}
