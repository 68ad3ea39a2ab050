/*
 * Dialog button handler that dismisses the dialog and then calls the helper's addToBlacklist with
 * true.
 */
package com.obrorio.contact;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
  private BlacklistDialogHelper owner;

  CancelClickListener(BlacklistDialogHelper owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int arg1) {
    dialog.dismiss();
    this.owner.addToBlacklist(true);
  }
}
