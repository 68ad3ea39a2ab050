/*
 * Negative button of the delete prompt. It closes the dialog and clears the fragment's stored
 * dialog reference.
 */
package com.obrorio.ui.conversation;

import android.content.DialogInterface;

final class DeleteCancelListener2 implements DialogInterface.OnClickListener {
  private NumberMenuActionListener owner;

  DeleteCancelListener2(NumberMenuActionListener owner) {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    owner.fragment.dialog = null;
  }
}
