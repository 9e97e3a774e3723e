package com.solsatra.android.GAND.GloftG4HP.iab;

import com.solsatra.android.GAND.GloftG4HP.GloftG4HP;

final class UiThreadDialogRunner implements Runnable{
  
  // Reference to the onClick event handler which generates this task
  private StartTaskClickListener owner = null;
 
  UiThreadDialogRunner(StartTaskClickListener argHandler){
  this.owner = argHandler;
  }
 
  /**
   * Display a dialog on the UI thread of the main activity.
   * 
   */
  public final void run() {
    // Safe to call from any thread because it only posts the dialog task to the main activity's UI
    // thread.
    GloftG4HP.getActivityContext().runOnUiThread((new ShowCancelableDialogTask(this)));
  }
}
