/*
 * UI-thread step after addBlacklist succeeds: it hides loading, then reports the selection to the
 * listener with code 41.
 */
package com.obrorio.contact;

import com.jaldedor.log.AppLogger;

import java.util.List;

final class RemoveNumbersTask implements Runnable {
  private List removed;
  private BlacklistSyncTask task;

  RemoveNumbersTask(BlacklistSyncTask task, List paramList) {
    this.task = task;
    this.removed = paramList;
  }

  @Override
  public final void run() {
    this.task.owner.activity.hideLoading();

    if (this.task.owner.listener != null) {
      // Edits the helper's list in place. If A and B are selected and B was already blacklisted,
      // only A is reported.
      this.task.owner.selectedItems.removeAll(this.removed);
      AppLogger.info("numList " + this.task.owner.selectedItems);
      this.task.owner.listener.onBlacklistSelected(this.task.owner.selectedItems,
          this.task.replace, 41);
    }
  }
}
