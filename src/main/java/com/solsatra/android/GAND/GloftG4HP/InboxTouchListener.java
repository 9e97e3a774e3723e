/*
 * Drives the inbox button as a press-and-release control. While the finger is down, the button
 * swaps between pressed and normal images, and a release inside the button replaces the main
 * screen with the full-screen message layout. Opening the inbox also resets the recipient
 * placement state held in GLiveMain's static fields. The bounds test counts points on the edges,
 * from 0 to the view's width and height, as inside.
 */
package com.solsatra.android.GAND.GloftG4HP;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

final class InboxTouchListener implements View.OnTouchListener {
   private GLiveMain host;

   InboxTouchListener(GLiveMain host) {
      this.host = host;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      float x = event.getX();
      float y = event.getY();
      switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
         view.setBackgroundResource(R.drawable.inbox_new_msg_on);
         break;
      case MotionEvent.ACTION_UP:
         // A release outside the view opens nothing and leaves the image as the last move set it.
         if(x < 0.0F || x > view.getWidth() || y < 0.0F || y > view.getHeight()) {
            return true;
         }

         // swap the main screen for the full-screen inbox
         view.setBackgroundResource(R.drawable.inbox_new_msg);
         GLiveMain.mainLayout.removeView(GLiveMain.headerLayout);
         GLiveMain.mainLayout.removeView(GLiveMain.tabBar);
         GLiveMain.mainLayout.removeView(GLiveMain.bottomBar);
         GLiveMain.mainLayout.removeView(GLiveMain.webView);
         AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(GLiveMain.screenWidth, GLiveMain.screenHeight, 0, 0);
         GLiveMain.messageLayout.clearFocus();
         GLiveMain.mainLayout.addView(GLiveMain.messageLayout, layoutParams);
         GLiveMain.messageLayout.requestFocus();
         GLiveMain.webView.requestFocus();
         // Recipients start 8 down and 40 across, or 55 across when languageIndex is 4 or 7, and
         // the count is cleared.
         if(GLiveMain.languageIndex != 4 && GLiveMain.languageIndex != 7) {
            GLiveMain.nextRecipientX = 40;
         } else {
            GLiveMain.nextRecipientX = 55;
         }

         GLiveMain.nextRecipientY = 8;
         GLiveMain.recipientCount = 0;
         if(GLiveMain.recipientRows < 4) {
            // The left edge is screenWidth minus 50 scaled units, leaving 5 to the right of the
            // 45-wide button. At scale 1 on a 480-wide screen, the button spans 430 to 475.
            AbsoluteLayout.LayoutParams buttonParams = new AbsoluteLayout.LayoutParams((int)(GLiveMain.scaleX * 45.0F), (int)(GLiveMain.scaleY * 46.0F), GLiveMain.screenWidth - (int)(GLiveMain.scaleX * 50.0F), (int)(GLiveMain.scaleY * 25.0F));
            GLiveMain.recipientsLayout.updateViewLayout(GLiveMain.addRecipientButton, buttonParams);
         }

         return true;
      case MotionEvent.ACTION_MOVE:
         if(x < 0.0F || x > view.getWidth() || y < 0.0F || y > view.getHeight()) {
            view.setBackgroundResource(R.drawable.inbox_new_msg);
            return true;
         }

         view.setBackgroundResource(R.drawable.inbox_new_msg_on);
         return true;
      default:
         return false;
      }

      return true;
   }
}
