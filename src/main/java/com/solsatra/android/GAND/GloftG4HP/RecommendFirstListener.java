package com.solsatra.android.GAND.GloftG4HP;

import android.content.DialogInterface;

final class RecommendFirstListener implements DialogInterface.OnClickListener {
   private RecommendTouchListener owner;

   RecommendFirstListener(RecommendTouchListener owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // e-mail, Twitter
      GLiveMain.recommend(which);
   }
}
