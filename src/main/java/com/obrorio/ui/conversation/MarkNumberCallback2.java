/*
 * Result handler for the mark-number dialog. A success reloads the conversation list and a failure
 * does not. The toast is chosen by the success flag and by the menu action's isModify flag, which
 * gives four possible messages.
 */
package com.obrorio.ui.conversation;

import com.obrorio.R;
import com.obrorio.ui.dialog.MarkNumberDialog;

final class MarkNumberCallback2 implements MarkNumberDialog.OnMarkSelectedListener {
  private NumberMenuActionListener owner;
  
  MarkNumberCallback2(NumberMenuActionListener owner) {
    this.owner = owner;
  }
  
  @Override
  public final void onMarkSelected(String number, boolean success, String label) {
    if (success) {
      owner.fragment.dataLoader.loadInitialMessages(false, owner.fragment.handler);
      if (owner.isModify) {
        owner.fragment.showMessage(R.string.toast_modify_mark_successful);
      } else {
        owner.fragment.showMessage(R.string.toast_mark_successful);
      } 
    } else {
      if (owner.isModify) {
        owner.fragment.showMessage(R.string.toast_modify_mark_failed);
        return;
      } 
      owner.fragment.showMessage(R.string.toast_mark_failed);
    } 
  }
}
