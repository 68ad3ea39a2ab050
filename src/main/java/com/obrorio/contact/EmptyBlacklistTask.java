/*
 * UI-thread step after an empty selection: it hides loading and calls no listener.
 */
package com.obrorio.contact;

final class EmptyBlacklistTask implements Runnable {
  private BlacklistSyncTask task;

  EmptyBlacklistTask(BlacklistSyncTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    this.task.owner.activity.hideLoading();
  }
}
