/*
 * Dialog button handler that passes the adapter's selected conversations to a BatchInterceptTask
 * on the thread pool, then resets the batch selection and closes the dialog.
 */
package com.obrorio.ui.conversation;

import android.content.DialogInterface;

import com.jaldedor.log.AppLogger;
import com.obrorio.startup.BatchOperateController;
import com.obrorio.task.ThreadPools;

import java.util.ArrayList;

final class BatchInterceptClickListener implements DialogInterface.OnClickListener {
  
  final ConversationFragment fragment;
  
  BatchInterceptClickListener(ConversationFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // A new list is built here, so the background task can append to it without changing the
    // adapter's own selection.
    ArrayList list = new ArrayList<>(fragment.adapter.getSelectedIds());
    AppLogger.info("isSelectInterceptEntry " + fragment.selectAll + " numbers " + list);
    ThreadPools.execute(new BatchInterceptTask(this, list));
    BatchOperateController.getInstance().resetSelection();
    dialog.dismiss();
  }
}
