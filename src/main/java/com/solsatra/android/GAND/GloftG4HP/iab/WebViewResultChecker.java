/*
 * One poll of the payment web view: it counts matches of activity.searchText on the page and
 * checks the URL for a success marker. The first hit stops polling, marks the result found and
 * shows the result dialog.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import com.solsatra.android.GAND.GloftG4HP.R;

final class WebViewResultChecker implements Runnable {
  
  private InAppBillingActivity activity;
  
  WebViewResultChecker(InAppBillingActivity activity){
    this.activity = activity;
  }
  
  public final void run() {    
    activity.webView = activity.findViewById(R.id.webview);
    String currentUrl = activity.webView.getUrl();
    // A null URL becomes a single space so indexOf below cannot throw.
    currentUrl = currentUrl == null ? " " : currentUrl;

    
    int count = activity.webView.findAll(activity.searchText);
    
    // indexOf > 0 needs the marker after the start of the URL, e.g.
    // "...pay?result=successful&id=7"; the resultFound guard makes later runs do nothing.
    if ( (count != 0 || currentUrl.indexOf("result=successful&id=") > 0) && (activity.resultFound == false) )  {
       
      activity.pollWebView = false; //stop checking
      activity.resultFound = true; //handle the result only once
      activity.webView.clearHistory();
      
      activity.resultDialogBuilder.create().show();
    }
  }
}
