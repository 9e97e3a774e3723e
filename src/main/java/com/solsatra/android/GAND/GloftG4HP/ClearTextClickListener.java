package com.solsatra.android.GAND.GloftG4HP;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

/**
 * ClearTextClickListener class is the custom OnClickListener that clears the
 * hint shown in the status text field and restores its normal style.
 */
final class ClearTextClickListener implements View.OnClickListener {
  // Reference to the main Activity class.
  private GLiveMain activity;

  /**
   * Constructor for the custom OnClickListener class.
   *
   * @param parent the reference to the main Activity
   */
  ClearTextClickListener(final GLiveMain parent) {
    this.activity = parent;
  }

  /**
   * Callback method to be invoked when the status text field is clicked.
   */
  @Override
  public final void onClick(final View v) {
    if (GLiveMain.statusHintShown) {
      GLiveMain.statusText.setText("");
      GLiveMain.statusText.setTextColor(Color.BLACK);
      GLiveMain.statusText.setTypeface(
          Typeface.defaultFromStyle(Typeface.NORMAL));
    }
    GLiveMain.statusHintShown = false;
  }
}
