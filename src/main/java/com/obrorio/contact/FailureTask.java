/*
 * UI-thread step after addBlacklist fails: it hides loading, then, if a listener is set, reports
 * the selection unchanged with code 43.
 */
package com.obrorio.contact;

final class FailureTask implements Runnable {
  private BlacklistSyncTask task;

  FailureTask(BlacklistSyncTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    this.task.owner.activity.hideLoading();

    if (this.task.owner.listener != null) {
      this.task.owner.listener.onBlacklistSelected(this.task.owner.selectedItems,
          this.task.replace, 43);
    }
  }
}
