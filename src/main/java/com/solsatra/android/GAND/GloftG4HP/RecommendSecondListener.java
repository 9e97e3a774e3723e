package com.solsatra.android.GAND.GloftG4HP;

import android.content.DialogInterface;

final class RecommendSecondListener implements DialogInterface.OnClickListener {
   private RecommendTouchListener owner;

   RecommendSecondListener(RecommendTouchListener owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // e-mail, Twitter, Facebook
      GLiveMain.recommend(which);
   }
}
