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
   * Updates the webview and yields.
   */
  @Override
  public final void run() {
    GLiveMain.updateWebView();
    Thread.yield();
  }
}
