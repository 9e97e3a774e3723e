/*
 * Turns the interact button into a control that opens a localized option dialog on release. The
 * button image tracks whether the finger is inside it. A release inside shows one dialog, picking
 * its item list and click listener from GLiveMain's friendStatus, rateStatus and inviteStatus
 * strings, each compared with "1". Every list is indexed by languageIndex, and the built dialog is
 * kept in GLiveMain.currentDialog.
 */
package com.solsatra.android.GAND.GloftG4HP;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener implements View.OnTouchListener {
   final GLiveMain host;
   private CharSequence[][] firstItems;
   final CharSequence[][] titleItems;
   private CharSequence[][] secondItems;
   private CharSequence[][] thirdItems;
   private CharSequence[][] fourthItems;

   MenuTouchListener(GLiveMain host, CharSequence[][] firstItems, CharSequence[][] titleItems, CharSequence[][] secondItems, CharSequence[][] thirdItems, CharSequence[][] fourthItems) {
      this.host = host;
      this.firstItems = firstItems;
      this.titleItems = titleItems;
      this.secondItems = secondItems;
      this.thirdItems = thirdItems;
      this.fourthItems = fourthItems;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      float x = event.getX();
      float y = event.getY();
      switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
         view.setBackgroundResource(R.drawable.interact_new_on);
         break;
      case MotionEvent.ACTION_UP:
         view.setBackgroundResource(R.drawable.interact_new);
         // The image is restored before the bounds check, so a release outside still shows the
         // unpressed image.
         if(x < 0.0F || x > view.getWidth() || y < 0.0F || y > view.getHeight()) {
            return true;
         }

         // only one menu dialog at a time
         if(GLiveMain.interactDialogShown) {
            return true;
         }

         // The flag is set before the dialog is built and is not cleared in this method, so later
         // releases open nothing until other code resets it.
         GLiveMain.interactDialogShown = true;
         AlertDialog.Builder builder = new AlertDialog.Builder(this.host.activityContext);
         builder.setTitle(this.host.getString(GLiveMain.interactTitleIds[GLiveMain.languageIndex], this));
         // Friend 1 with rate 1 uses the first list, friend 1 otherwise uses the second, invite 1
         // uses the third, and anything else uses the fourth. For example, friendStatus 0 with
         // inviteStatus 1 picks thirdItems.
         if(GLiveMain.friendStatus.compareTo("1") == 0) {
            if(GLiveMain.rateStatus.compareTo("1") == 0) {
               builder.setItems(this.firstItems[GLiveMain.languageIndex], new MenuOptionListener(this));
            } else {
               builder.setItems(this.secondItems[GLiveMain.languageIndex], new SecondMenuOptionListener(this));
            }
         } else if(GLiveMain.inviteStatus.compareTo("1") == 0) {
            builder.setItems(this.thirdItems[GLiveMain.languageIndex], new LiveMenuClickListener(this));
         } else {
            builder.setItems(this.fourthItems[GLiveMain.languageIndex], new LiveCompareClickListener(this));
         }

         builder.setOnCancelListener(new LiveDialogCancelListener(this));
         GLiveMain.currentDialog = builder.create();
         GLiveMain.currentDialog.show();
         break;
      case MotionEvent.ACTION_MOVE:
         if(x < 0.0F || x > view.getWidth() || y < 0.0F || y > view.getHeight()) {
            view.setBackgroundResource(R.drawable.interact_new);
         } else {
            view.setBackgroundResource(R.drawable.interact_new_on);
         }
         break;
      default:
         return false;
      }

      return true;
   }
}
