package com.obrorio.ui.conversation;

import com.android.volley.q;
import com.obrorio.R;
import com.obrorio.net.ResultEntity;

/**
 * Handles the cancel-mark upload response by casting it to ResultEntity.
 */
final class CancelMarkResponseListener implements q {
  private
  NumberMenuActionListener owner;
  
  CancelMarkResponseListener(NumberMenuActionListener owner) {
    this.owner = owner;
  }
  
  @Override
  public final void a(Object obj) {
    if (((ResultEntity)obj).isSuccess()) {
      owner.fragment.showMessage(R.string.toast_cancel_mark_successful);
      // On success only the adapter is redrawn; no data reload is started.
      owner.fragment.adapter.notifyDataSetChanged();
      return;
    } 
    owner.fragment.showMessage(R.string.toast_cancel_mark_failed);
  }
}
