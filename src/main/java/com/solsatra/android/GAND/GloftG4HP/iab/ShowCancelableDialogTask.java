/*
 * Builds a type-1 CustomizeDialog on the SUtils context and shows it, with a WapCancelListener so
 * cancelling reports a WAP cancel. UiThreadDialogRunner posts this task to the UI thread, and any
 * exception here leaves no dialog shown.
 */
package com.solsatra.android.GAND.GloftG4HP.iab;

import com.solsatra.android.GAND.GloftG4HP.GLUtils.SUtils;

final class ShowCancelableDialogTask implements Runnable{
  
  private String label;
  private UiThreadDialogRunner owner = null;
 
  ShowCancelableDialogTask(UiThreadDialogRunner argOwner){
  this.owner = argOwner;
  }
  public final void run() {
    try{
      CustomizeDialog dialog = new CustomizeDialog(SUtils.getContext(), 1);
      dialog.setOnCancelListener(new WapCancelListener(this));
      dialog.show(); 
    }catch(Exception e){ 
    }
  }
}
