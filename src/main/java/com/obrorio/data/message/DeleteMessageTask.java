/*
 * Runnable that, when run on an executor, reports one message's deletion to the server using its
 * number and seq.
 */
package com.obrorio.data.message;

final class DeleteMessageTask implements Runnable {
  private MessageManager manager;
  private VMessage message;

  DeleteMessageTask(MessageManager manager, VMessage message) {
    this.manager = manager;
    this.message = message;
  }

  @Override
  public final void run() {
    manager.syncDeleteToServer(message.number, message.seq);
  }
}
