/*
 * Dialog button handler that discards the batch selection and closes the dialog; it does not keep
 * the fragment passed to its constructor.
 */
package com.obrorio.ui.conversation;

import android.content.DialogInterface;

import com.obrorio.startup.BatchOperateController;

final class ClearCacheClickListener implements DialogInterface.OnClickListener {
  ClearCacheClickListener(ConversationFragment fragment) {}
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    BatchOperateController.getInstance().resetSelection();
    dialog.dismiss();
  }
}
