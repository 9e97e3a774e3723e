/*
 * Makes the recommend button open a localized recommend dialog on release, swapping pressed and
 * normal images as the finger moves. GLiveMain.needToRemoveFacebook() chooses between two item
 * lists, each indexed by languageIndex and given its own click listener, and the dialog is kept in
 * GLiveMain.currentDialog.
 */
package com.solsatra.android.GAND.GloftG4HP;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

final class RecommendTouchListener implements View.OnTouchListener {
   private GLiveMain host;
   private CharSequence[][] firstItems;
   private CharSequence[][] secondItems;

   RecommendTouchListener(GLiveMain host, CharSequence[][] firstItems, CharSequence[][] secondItems) {
      this.host = host;
      this.firstItems = firstItems;
      this.secondItems = secondItems;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      float x = event.getX();
      float y = event.getY();
      switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
         view.setBackgroundResource(R.drawable.recommend_on);
         break;
      case MotionEvent.ACTION_UP:
         view.setBackgroundResource(R.drawable.recommend);
         // Edges count as inside, and a release outside only restores the image.
         if(x < 0.0F || x > view.getWidth() || y < 0.0F || y > view.getHeight()) {
            return true;
         }

         // only one recommend dialog at a time
         if(GLiveMain.recommendDialogShown) {
            return true;
         }

         // recommendDialogShown is set before building, so while it stays true further releases
         // open nothing.
         GLiveMain.recommendDialogShown = true;
         AlertDialog.Builder builder = new AlertDialog.Builder(this.host.activityContext);
         builder.setTitle(this.host.getString(GLiveMain.recommendTitleIds[GLiveMain.languageIndex], this));
         // When needToRemoveFacebook() returns true the first list is used, otherwise the second.
         if(GLiveMain.needToRemoveFacebook()) {
            builder.setItems(this.firstItems[GLiveMain.languageIndex], new RecommendFirstListener(this));
         } else {
            builder.setItems(this.secondItems[GLiveMain.languageIndex], new RecommendSecondListener(this));
         }

         builder.setOnCancelListener(new RecommendCancelListener(this));
         GLiveMain.currentDialog = builder.create();
         GLiveMain.currentDialog.show();
         break;
      case MotionEvent.ACTION_MOVE:
         // Moves only update the image, lighting it while the finger is inside, and the event is
         // still consumed.
         if(x < 0.0F || x > view.getWidth() || y < 0.0F || y > view.getHeight()) {
            view.setBackgroundResource(R.drawable.recommend);
         } else {
            view.setBackgroundResource(R.drawable.recommend_on);
         }
         break;
      default:
         return false;
      }

      return true;
   }
}
