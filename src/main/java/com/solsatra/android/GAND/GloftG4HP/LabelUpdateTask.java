package com.solsatra.android.GAND.GloftG4HP;

/**
 * The LabelUpdateTask class updates the video label text and then the
 * webview.
 */
final class LabelUpdateTask implements Runnable {

  // reference to the instance of JavaScript Interface
  private GLiveMain.GLiveJavaScriptInterface jsInterface;

  /**
   * Constructor for the thread task.
   *
   * @param obj the reference/instance of the JavaScript Interface
   */
  LabelUpdateTask(final GLiveMain.GLiveJavaScriptInterface obj) {
    this.jsInterface = obj;
  }

  /**
   * Sets the label text and updates the webview.
   */
  @Override
  public final void run() {
    if (GLiveMain.twitterSelected) {
      GLiveMain.videoLabel.setText("Twitter");
    } else if (GLiveMain.facebookSelected) {
      GLiveMain.videoLabel.setText("Facebook");
    } else if (this.jsInterface.index > 0
        && GLiveMain.videoTypeNames[this.jsInterface.index - 1] != null) {
      GLiveMain.videoLabel.setText(
          GLiveMain.videoTypeNames[this.jsInterface.index - 1]);
    } else {
      GLiveMain.videoLabel.setText("");
    }
    GLiveMain.updateBackButton();
    GLiveMain.labelUpdated = true;
  }
}
