/*
 * A success result shows the success toast and redraws the adapter's rows; any other result shows
 * the failure toast.
 */
package com.obrorio.ui.conversation;

import com.android.volley.Response;
import com.obrorio.R;
import com.obrorio.net.ResultEntity;

/**
 * Handles the cancel-mark upload response.
 */
final class CancelMarkResponseListener implements Response.Listener<ResultEntity> {
  private
  NumberMenuActionListener owner;
  
  CancelMarkResponseListener(NumberMenuActionListener owner) {
    this.owner = owner;
  }
  
  @Override
  public final void onResponse(ResultEntity obj) {
    // The response object is used directly, so a non-null result is expected.
    if (obj.isSuccess()) {
      owner.fragment.showMessage(R.string.toast_cancel_mark_successful);
      owner.fragment.adapter.notifyDataSetChanged();
      return;
    } 
    owner.fragment.showMessage(R.string.toast_cancel_mark_failed);
  }
}
