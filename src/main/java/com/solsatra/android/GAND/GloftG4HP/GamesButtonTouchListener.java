package com.solsatra.android.GAND.GloftG4HP;

import android.view.MotionEvent;
import android.view.View;

/**
 * The GamesButtonTouchListener is the custom OnTouchListener for the Games
 * tab button. It provides the onTouch method implementation, defining
 * the behavior for the button when pressed or released.
 */
final class GamesButtonTouchListener implements View.OnTouchListener {
  // reference to the main Activity
  private GLiveMain activity;

  GamesButtonTouchListener(final GLiveMain parent) {
    this.activity = parent;
  }

  /**
   * The onTouch method implementation.
   */
  @Override
  public final boolean onTouch(final View v, final MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    // There is no ACTION_MOVE case, so the highlight stays on while dragging until release.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        v.setBackgroundResource(R.drawable.selected);
        return true;
      }
      case MotionEvent.ACTION_UP: {
        // A release outside the button drops the highlight and does not navigate.
        if (x < 0.0f || x > v.getWidth() || y < 0.0f || y > v.getHeight()) {
          v.setBackgroundResource(R.drawable.unselected);
        } else {
          // The Games button keeps the selected image set on ACTION_DOWN; only the other tabs are
          // reset.
          GLiveMain.homeTabButton.setBackgroundResource(R.drawable.unselected);
          GLiveMain.liveTabButton.setBackgroundResource(R.drawable.unselected);
          GLiveMain.searchTabButton.setBackgroundResource(
              R.drawable.unselected);
          // Depth, title count and WebView history are reset so the games page acts as a new first
          // page, loaded from baseUrl plus "games".
          GLiveMain.pageDepth = 0;
          GLiveMain.titlesOnPage = 0;
          GLiveMain.webView.clearHistory();
          GLiveMain.webView.loadUrl(GLiveMain.baseUrl + "games");
          // Back and its label are removed only in state 1, the state in which they are shown.
          if (GLiveMain.headerButtonsState == 1) {
            GLiveMain.headerLayout.removeView(GLiveMain.backButton);
            GLiveMain.headerLayout.removeView(GLiveMain.backLabel);
            GLiveMain.headerButtonsState = 0;
          }
        }
        return true;
      }
    }
    return false;
  }

}
