package com.solsatra.android.GAND.GloftG4HP;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;

/**
 * FriendsClickListener class is the custom OnClickListener that hides the
 * keyboard, closes the message screen and opens the friends selection page in
 * a full-screen web view.
 */
final class FriendsClickListener implements View.OnClickListener {
  // Reference to the main Activity.
  private GLiveMain activity;

  /**
   * Constructor for the custom OnClickListener class.
   *
   * @param parent the reference to the main Activity
   */
  FriendsClickListener(final GLiveMain parent) {
    this.activity = parent;
  }

  /**
   * Callback method to be invoked when friends button click.
   */
  @Override
  public final void onClick(final View v) {
    ((InputMethodManager)this.activity.getSystemService(
        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
            GLiveMain.messageText.getWindowToken(), 0);
    // The keyboard is hidden through messageText's window token before the message layout is
    // removed.
    GLiveMain.mainLayout.removeView(GLiveMain.messageLayout);
    // Fills the whole screen from the top-left corner.
    AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
        GLiveMain.screenWidth, GLiveMain.screenHeight, 0, 0);
    GLiveMain.mainLayout.addView(GLiveMain.friendsWebView, lp);
    GLiveMain.friendsWebView.requestFocus();
    // baseUrl must end with a slash, since "friends/?select=yes" is appended directly.
    GLiveMain.friendsWebView.loadUrl(
        GLiveMain.baseUrl + "friends/?select=yes");
    // Set once the load has started, marking the friends page as opened for selection.
    GLiveMain.friendsSelecting = true;
  }
}
