/*
 * Saves one message on the database thread and, for an incoming voice message, starts its media
 * download once the insert went through.
 */
package com.obrorio.data.message;

import android.support.v4.app.b_2;

final class InsertMessageTask implements Runnable {
  private MessageManager manager;
  private VMessage message;

  InsertMessageTask(MessageManager manager, VMessage message) {
    this.manager = manager;
    this.message = message;
  }

  @Override
  public final void run() {
    // 写入本地接收时间
    if (message.type == 1) {
      message.receiveTime = b_2.h();
    }
    boolean success = manager.insertMessage(message);
    // insertMessage returns false when the DAO did not insert, so a rejected message never starts
    // a download.
    if ((success)
            && (message.dataType == 2)
            && (message.type == 1)) {
      manager.downloadMedia(message);
    }
  }
}
