package com.solsatra.android.GAND.GloftG4HP;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

/**
 * ShowSearchClickListener class is the custom OnClickListener that closes the
 * recommend screen, restores the main views and, when enabled, adds the header
 * button once.
 */
final class ShowSearchClickListener implements View.OnClickListener {
  // Reference to the main Activity.
  private GLiveMain activity;

  /**
   * Constructor for the custom OnClickListener class.
   *
   * @param parent the reference to the main Activity
   */
  ShowSearchClickListener(final GLiveMain parent) {
    this.activity = parent;
  }

  /**
   * Callback method to be invoked when button is clicked.
   */
  @Override
  public final void onClick(final View v) {
    // Drawing order follows the add order, and each view must be detached here or addView throws;
    // the bottom bar is not restored.
    GLiveMain.mainLayout.addView(GLiveMain.webView);
    GLiveMain.mainLayout.addView(GLiveMain.headerLayout);
    GLiveMain.mainLayout.addView(GLiveMain.tabBar);
    ((InputMethodManager)this.activity.getSystemService(
        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
            GLiveMain.addressText.getWindowToken(), 0);
    GLiveMain.mainLayout.removeView(GLiveMain.recommendLayout);
    GLiveMain.webView.requestFocus();
    // The flag keeps the header button from being added a second time, which would throw because
    // it already has a parent.
    if (GLiveMain.recommendButtonAdded == false
        && GLiveMain.recommendButtonEnabled == true) {
      GLiveMain.recommendButtonAdded = true;
      // The 45 by 40 size is scaled and truncated; with 1.5 on both axes it becomes 67 by 60.
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
          (int)(45 * GLiveMain.scaleX), (int)(40 * GLiveMain.scaleY));
      lp.addRule(RelativeLayout.CENTER_VERTICAL);
      lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      GLiveMain.headerLayout.addView(GLiveMain.recommendButton, lp);
    }
    GLiveMain.recommendShown = false;
  }
}
