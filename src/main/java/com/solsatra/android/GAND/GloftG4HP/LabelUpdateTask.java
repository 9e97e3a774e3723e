package com.solsatra.android.GAND.GloftG4HP;

/**
 * The LabelUpdateTask class updates the page title label and then Back
 * in the header.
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
   * Sets the title label text and shows or hides Back.
   */
  @Override
  public final void run() {
    // A selected Twitter or Facebook page overrides the stored page title.
    if (GLiveMain.twitterSelected) {
      GLiveMain.titleLabel.setText("Twitter");
    } else if (GLiveMain.facebookSelected) {
      GLiveMain.titleLabel.setText("Facebook");
    } else if (this.jsInterface.index > 0
        && GLiveMain.pageTitles[this.jsInterface.index - 1] != null) {
      // index is one-based: index 3 shows pageTitles[2], and index 0 or a null entry leaves the
      // label empty.
      GLiveMain.titleLabel.setText(
          GLiveMain.pageTitles[this.jsInterface.index - 1]);
    } else {
      GLiveMain.titleLabel.setText("");
    }
    // labelUpdated is set only after both the label and Back are updated. All of this touches
    // views, so it must run on the UI thread.
    GLiveMain.updateBackButton();
    GLiveMain.labelUpdated = true;
  }
}
