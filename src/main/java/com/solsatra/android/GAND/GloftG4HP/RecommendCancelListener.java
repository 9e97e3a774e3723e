package com.solsatra.android.GAND.GloftG4HP;

import android.content.DialogInterface;

final class RecommendCancelListener implements DialogInterface.OnCancelListener {
   private RecommendTouchListener owner;

   RecommendCancelListener(RecommendTouchListener owner) {
      this.owner = owner;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      GLiveMain.recommendDialogShown = false;
   }
}
