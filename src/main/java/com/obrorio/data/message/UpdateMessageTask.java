/*
 * Runnable that writes a message through the DAO's updateMessage, logs the row count, then posts a
 * state change so observers redraw it; updateMessageAsync runs it on ThreadPools.
 */
package com.obrorio.data.message;

import com.jaldedor.log.AppLogger;

final class UpdateMessageTask implements Runnable {
  private MessageManager manager;
  private VMessage message;

  UpdateMessageTask(MessageManager paramMessageManager, VMessage paramVMessage) {
    manager = paramMessageManager;
    message = paramVMessage;
  }

  @Override
  public final void run() {
    AppLogger.verbose("updateMessage:" + manager.dbProvider.updateMessage(message));
    manager.notifyStateChanged(message);
  }
}
