package com.solsatra.android.GAND.GloftG4HP;

import android.view.View;

/**
 * TabClickListener class is the custom OnClickListener for the tab buttons. It
 * provides the onClick method implementation, and calls the onMenuClick
 * method of the main Activity. The handling of the tab click is done there.
 */
final class TabClickListener implements View.OnClickListener {
  // Reference to the main Activity class.
  private GLiveMain activity;

  /**
   * Constructor for the custom OnClickListener class.
   *
   * @param parent the reference to the main Activity
   */
  TabClickListener(final GLiveMain parent) {
    this.activity = parent;
  }

  /**
   * Callback method to be invoked when tab button is clicked.
   */
  @Override
  public final void onClick(final View v) {
    // Tab ids go through the same onMenuClick as menu buttons, so a tab id must not equal any menu
    // button id.
    this.activity.onMenuClick(v.getId());
  }
}
