package com.solsatra.android.GAND.GloftG4HP;

import android.view.MotionEvent;
import android.view.View;

/**
 * The InteractButtonTouchListener is the custom OnTouchListener used for the
 * interact button, which opens the edit page of the profile URL.
 * It provides the onTouch method implementation, defining the behavior
 * for the button when pressed, moved or released.
 */
final class InteractButtonTouchListener implements View.OnTouchListener {
  // reference to the main Activity
  private GLiveMain activity;

  InteractButtonTouchListener(final GLiveMain parent) {
    this.activity = parent;
  }

  /**
   * The onTouch method implementation.
   */
  @Override
  public final boolean onTouch(final View v, final MotionEvent event) {
    float x = event.getX();
    float y = event.getY();
    // Same press, drag and release handling as the Back button.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        v.setBackgroundResource(R.drawable.interact_on);
        return true;
      }
      case MotionEvent.ACTION_MOVE: {
        if (x < 0.0f || x > v.getWidth() || y < 0.0f || y > v.getHeight()) {
          v.setBackgroundResource(R.drawable.interact);
        } else {
          v.setBackgroundResource(R.drawable.interact_on);
        }
        return true;
      }
      case MotionEvent.ACTION_UP: {
        // A release outside the button cancels the press and loads nothing.
        if (x < 0.0f || x > v.getWidth() || y < 0.0f || y > v.getHeight()) {
          // do nothing
        } else {
          v.setBackgroundResource(R.drawable.interact);
          // "/edit" is appended with its own slash, so profileUrl must not end with one; "…/u"
          // loads "…/u/edit".
          GLiveMain.webView.loadUrl(GLiveMain.profileUrl + "/edit");
        }
        return true;
      }
    }
    return false;
  }

}
