package com.solsatra.android.GAND.GloftG4HP;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

/**
 * ClearTextClickListener class is the custom OnClickListener that clears the
 * hint shown in the address text field and restores its normal style.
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
   * Callback method to be invoked when the address text field is clicked.
   */
  @Override
  public final void onClick(final View v) {
    // Clears only while the hint is showing, so typed text survives a click; the hint styling is
    // replaced by black normal text.
    if (GLiveMain.addressHintShown) {
      GLiveMain.addressText.setText("");
      GLiveMain.addressText.setTextColor(Color.BLACK);
      GLiveMain.addressText.setTypeface(
          Typeface.defaultFromStyle(Typeface.NORMAL));
    }
    // Reset on every click, so later clicks keep the user's input.
    GLiveMain.addressHintShown = false;
  }
}
