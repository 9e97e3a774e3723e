package com.solsatra.android.GAND.GloftG4HP;

import android.view.MotionEvent;
import android.view.View;

/**
 * The BackButtonTouchListener is the custom OnTouchListener for the button
 * used to load the previous page from the URL history. It provides the
 * onTouch method implementation, defining the behavior for the button when
 * pressed.
 */
final class BackButtonTouchListener implements View.OnTouchListener {
  // reference to the main Activity
  private GLiveMain activity;

  BackButtonTouchListener(final GLiveMain parent) {
    this.activity = parent;
  }

  /**
   * The onTouch method implementation.
   */
  @Override
  public final boolean onTouch(final View v, final MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    // Event coordinates are relative to this view, so the bounds checks below compare against 0
    // and its width and height.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        v.setBackgroundResource(R.drawable.back_button_on);
        return true;
      }
      case MotionEvent.ACTION_MOVE: {
        // Dragging off the button restores the normal image and dragging back on presses it again.
        if (x < 0.0f || x > v.getWidth() || y < 0.0f || y > v.getHeight()) {
          v.setBackgroundResource(R.drawable.back_button);
        } else {
          v.setBackgroundResource(R.drawable.back_button_on);
        }
        return true;
      }
      case MotionEvent.ACTION_UP: {
        // A release outside the button cancels the press and loads nothing.
        if (x < 0.0f || x > v.getWidth() || y < 0.0f || y > v.getHeight()) {
          // do nothing
        } else {
          v.setBackgroundResource(R.drawable.back_button);
          // urlHistory and skipCounts are popped together, so every push must add one entry to
          // each. pageDepth drops by the skip count plus one, e.g. depth 5 with skip 2 becomes 2.
          if (!GLiveMain.urlHistory.empty()) {
            GLiveMain.currentUrl = GLiveMain.urlHistory.pop();
            GLiveMain.loadingFromHistory = true;
            GLiveMain.webView.loadUrl(GLiveMain.currentUrl);
            GLiveMain.pageDepth -= GLiveMain.skipCounts.pop() + 1;
          }
          // Below depth 2 there is no earlier page, so Back and its label leave the header.
          if (GLiveMain.pageDepth < 2) {
            GLiveMain.headerLayout.removeView(GLiveMain.backButton);
            GLiveMain.headerLayout.removeView(GLiveMain.backLabel);
            GLiveMain.headerButtonsState = 0;
            GLiveMain.backToFirstPage = true;
          }
        }
        return true;
      }
    }
    // Other actions such as ACTION_CANCEL are not consumed.
    return false;
  }

}
