/*
 * Runnable that hands one number to MessageManager.deleteRemote when run, so the remote delete
 * happens off the caller's thread.
 */
package com.obrorio.data.message;

final class DeleteNumberTask implements Runnable {
  private MessageManager manager;
  private String number;

  DeleteNumberTask(MessageManager manager, String num) {
    this.manager = manager;
    this.number = num;
  }

  @Override
  public final void run() {
    manager.deleteRemote(this.number);
  }
}
