/*
 * Result handler for removing a number from the blacklist. Only onRecovered acts: it toasts
 * success, or the network-disconnect message on failure. Confirm and cancel events are ignored.
 */
package com.obrorio.ui.conversation;

import com.obrorio.R;
import com.obrorio.contact.ContactRecoverDialog;

import java.util.List;

final class RemoveBlacklistCallback2 implements ContactRecoverDialog.RecoverListener {
  private NumberMenuActionListener owner;
  
  RemoveBlacklistCallback2(NumberMenuActionListener owner) {
    this.owner = owner;
  }
  
  @Override
  public final void onConfirmed() {}
  
  @Override
  public final void onCancelled() {}
  
  @Override
  public final void onRecovered(List<String> numbers, boolean success) {
    if (success) {
      owner.fragment.showMessage(R.string.toast_lift_intercept_sueeess);
      return;
    } 
    owner.fragment.showMessage(R.string.toast_network_disconnect);
  }
}
