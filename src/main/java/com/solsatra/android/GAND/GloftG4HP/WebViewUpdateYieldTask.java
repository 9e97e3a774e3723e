package com.solsatra.android.GAND.GloftG4HP;

/**
 * The WebViewUpdateYieldTask class updates the webview and then yields the
 * current thread.
 */
final class WebViewUpdateYieldTask implements Runnable {

  // reference to the instance of JavaScript Interface
  private GLiveMain.GLiveJavaScriptInterface jsInterface;

  /**
   * Constructor for the thread task.
   *
   * @param obj the reference/instance of the JavaScript Interface
   */
  WebViewUpdateYieldTask(final GLiveMain.GLiveJavaScriptInterface obj) {
    this.jsInterface = obj;
  }

  /**
   * Shows or hides Back in the header, then yields.
   */
  @Override
  public final void run() {
    GLiveMain.updateBackButton();
    // Thread.yield is only a scheduler hint and gives no ordering guarantee with other threads.
    Thread.yield();
  }
}
