package com.solsatra.android.GAND.GloftG4HP;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * ResetSearchClickListener class is the custom OnClickListener that closes the
 * search layout. It clears the search text, restores the main views, hides the
 * soft keyboard and removes the search results.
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
    GLiveMain.searchText.setText("");
    GLiveMain.mainLayout.addView(GLiveMain.webView);
    GLiveMain.mainLayout.addView(GLiveMain.headerLayout);
    GLiveMain.mainLayout.addView(GLiveMain.tabBar);
    GLiveMain.mainLayout.addView(GLiveMain.bottomBar);
    ((InputMethodManager)this.activity.getSystemService(
        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
            GLiveMain.searchText.getWindowToken(), 0);
    ((InputMethodManager)this.activity.getSystemService(
        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
            GLiveMain.statusText.getWindowToken(), 0);
    GLiveMain.mainLayout.removeView(GLiveMain.searchLayout);
    // The first two children of the results layout are kept.
    GLiveMain.resultsLayout.removeViews(2, GLiveMain.resultCount);
    GLiveMain.webView.requestFocus();
    GLiveMain.searchMode = 1;
  }
}
