package com.solsatra.android.GAND.GloftG4HP;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * ResetSearchClickListener class is the custom OnClickListener that closes the
 * message screen. It clears the message text, restores the main views, hides the
 * soft keyboard and removes the picked recipients.
 */
final class ResetSearchClickListener implements View.OnClickListener {
  // Reference to the main Activity.
  private GLiveMain activity;

  /**
   * Constructor for the custom OnClickListener class.
   *
   * @param parent the reference to the main Activity
   */
  ResetSearchClickListener(final GLiveMain parent) {
    this.activity = parent;
  }

  /**
   * Callback method to be invoked when button is clicked.
   */
  @Override
  public final void onClick(final View v) {
    GLiveMain.messageText.setText("");
    // Views added later are drawn on top, so the header and bars sit above the web view. addView
    // throws if a view already has a parent, so this runs only while they are detached.
    GLiveMain.mainLayout.addView(GLiveMain.webView);
    GLiveMain.mainLayout.addView(GLiveMain.headerLayout);
    GLiveMain.mainLayout.addView(GLiveMain.tabBar);
    GLiveMain.mainLayout.addView(GLiveMain.bottomBar);
    ((InputMethodManager)this.activity.getSystemService(
        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
            GLiveMain.messageText.getWindowToken(), 0);
    ((InputMethodManager)this.activity.getSystemService(
        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
            GLiveMain.addressText.getWindowToken(), 0);
    // removeViews throws if fewer than 2 plus recipientCount children exist, so recipientCount
    // must equal the rows added after the first two; 3 recipients removes children 2 to 4.
    GLiveMain.mainLayout.removeView(GLiveMain.messageLayout);
    // The first two children of the recipients layout are kept.
    GLiveMain.recipientsLayout.removeViews(2, GLiveMain.recipientCount);
    GLiveMain.webView.requestFocus();
    GLiveMain.recipientRows = 1;
  }
}
