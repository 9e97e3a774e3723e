package com.solsatra.android.GAND.GloftG4HP;

/**
 * The WebViewUpdateTask class updates the webview when run.
 */
final class WebViewUpdateTask implements Runnable {

  // reference to the instance of JavaScript Interface
  private GLiveMain.GLiveJavaScriptInterface jsInterface;

  /**
   * Constructor for the thread task.
   *
   * @param obj the reference/instance of the JavaScript Interface
   */
  WebViewUpdateTask(final GLiveMain.GLiveJavaScriptInterface obj) {
    this.jsInterface = obj;
  }

  /**
   * Shows or hides Back in the header.
   */
  @Override
  public final void run() {
    // Only updates Back in the header, so it must be posted to the UI thread.
    GLiveMain.updateBackButton();
  }
}
