package com.solsatra.android.GAND.GloftG4HP;

import android.content.DialogInterface;

/**
 * AlertDismissDialogListener class is a dialog OnClickListener that does
 * nothing when clicked.
 */
final class AlertDismissDialogListener
    implements DialogInterface.OnClickListener {
  // Reference to the dialog owner.
  private GLiveMain activity;

  /**
   * Constructor for the OnClickListener class.
   *
   * @param parent the reference to the dialog owner
   */
  AlertDismissDialogListener(final GLiveMain parent) {
    // onClick is empty, so a tap does nothing beyond the framework's own handling; an AlertDialog
    // button still dismisses its dialog afterwards.
    this.activity = parent;
  }

  /**
   * Callback method to be invoked when button is clicked on alert dialogs.
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int id) {
  }
}
