/*
 * Dialog button handler whose click only dismisses the dialog, without touching the blacklist or
 * calling the listener it was given.
 */
package com.obrorio.contact;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
  private BlacklistDialogHelper.OnBlacklistListener callback;

  DismissClickListener(BlacklistDialogHelper paramOnBlacklistListener,
      BlacklistDialogHelper.OnBlacklistListener callback) {
    this.callback = callback;
  }

  @Override
  public final void onClick(DialogInterface dialog, int arg1) {
    dialog.dismiss();
  }
}
