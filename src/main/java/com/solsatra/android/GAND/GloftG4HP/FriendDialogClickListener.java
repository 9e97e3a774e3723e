/*
 * Handles a choice in the friend dialog by loading friendUrlTemplate into the web view, with every
 * FRIEND_ID replaced by friendId.
 */
package com.solsatra.android.GAND.GloftG4HP;

import android.content.DialogInterface;

final class FriendDialogClickListener implements DialogInterface.OnClickListener {
   private MenuOptionListener owner;

   FriendDialogClickListener(MenuOptionListener owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Item 0 appends 1 and item 1 appends 0, and any other index loads nothing.
      if(which == 0) {
         String url = GLiveMain.friendUrlTemplate.replace("FRIEND_ID", GLiveMain.friendId);
         GLiveMain.webView.loadUrl(url + "1");
      }

      if(which == 1) {
         String url = GLiveMain.friendUrlTemplate.replace("FRIEND_ID", GLiveMain.friendId);
         GLiveMain.webView.loadUrl(url + "0");
      }

   }
}
