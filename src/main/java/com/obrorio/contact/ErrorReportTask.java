package com.obrorio.contact;

final class ErrorReportTask implements Runnable {
  private BlacklistSyncTask task;

  ErrorReportTask(BlacklistSyncTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    // Code 42: deleting allow numbers failed. This path hides the progress indicator.
    this.task.owner.activity.setSupportProgressBarIndeterminateVisibility(false);

    if (this.task.owner.listener != null) {
      this.task.owner.listener.onBlacklistSelected(this.task.owner.selectedItems,
          this.task.replace, 42);
    }
  }
}
