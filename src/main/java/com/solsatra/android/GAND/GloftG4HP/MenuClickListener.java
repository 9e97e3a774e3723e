package com.solsatra.android.GAND.GloftG4HP;

import android.view.View;

/**
 * MenuClickListener class is the custom OnClickListener for menu buttons. It
 * provides the onClick method implementation, and calls the onMenuClick
 * method of the main Activity with the clicked view's id.
 */
final class MenuClickListener implements View.OnClickListener {
  // Reference to the main Activity class.
  private GLiveMain activity;

  /**
   * Constructor for the custom OnClickListener class.
   *
   * @param parent the reference to the main Activity
   */
  MenuClickListener(final GLiveMain parent) {
    this.activity = parent;
  }

  /**
   * Callback method to be invoked when menu button is clicked.
   */
  @Override
  public final void onClick(final View v) {
    // The view id selects the action in onMenuClick, so every button sharing this listener needs
    // its own id.
    this.activity.onMenuClick(v.getId());
  }
}
