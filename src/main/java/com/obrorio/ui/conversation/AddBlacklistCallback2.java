/*
 * Handles the result of adding numbers to the blacklist from the conversation context menu. It
 * reloads the message list and shows the success toast only when the flag is 41. It then closes
 * the menu dialog if that is still showing.
 */
package com.obrorio.ui.conversation;

import com.obrorio.R;
import com.obrorio.contact.BlacklistDialogHelper;
import com.obrorio.widget.ToastUtil;

import java.util.List;

final class AddBlacklistCallback2 implements BlacklistDialogHelper.OnBlacklistListener {
  private NumberMenuActionListener owner;
  
  AddBlacklistCallback2(NumberMenuActionListener owner) {
    this.owner = owner;
  }
  
  @Override
  public final void onBlacklistSelected(List<String> numbers, boolean success, int flag) {
    owner.fragment.dataLoader.loadInitialMessages(false, owner.fragment.handler);
    ToastUtil.makeText(owner.fragment.getActivity(), (flag == 41) ? R.string.toast_add_blacklist_success : R.string.toast_network_disconnect, ToastUtil.DEFAULT_DURATION).show();
    if (owner.dialog != null && owner.dialog.isShowing())
      owner.dialog.dismiss(); 
  }
}
