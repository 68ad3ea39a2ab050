/*
 * Applies one server-pushed state change to local messages on the database thread. READ marks the
 * seq read and posts MSG_SYNC_IVR only when a row changed; DELETE removes messages and posts an
 * unread notice; other states do nothing.
 */
package com.obrorio.data.message;

final class SyncActionTask implements Runnable {
  private StateMessage action;
  private MessageManager manager;
  private String threadId;

  SyncActionTask(MessageManager manager, StateMessage action, String threadId) {
    this.manager = manager;
    this.action = action;
    this.threadId = threadId;
  }

  @Override
  public final void run() {
    if (action.state == StateMessage.MessageState.READ) {
      if (manager.dbProvider.markReadBySeq(threadId, 1) > 0) {
        manager.notifyIvrSync(threadId);
      }
    } else if (action.state == StateMessage.MessageState.DELETE) {
      if (threadId.startsWith("_")) {
        // A seq like _1_123 carries a number after a three-character prefix, so substring(3)
        // yields 123 and that number's messages are deleted.
        String number = threadId.substring(3);
        manager.dbProvider.deleteByNumber(number);
        manager.notifyUnreadChanged(number);
      } else {
        int count = threadId.split(",").length;
        for (int i = 0; i < count; i++) {
          manager.dbProvider.deleteBySeq(threadId);
        }
        manager.notifyUnreadChanged("");
      }
    }
  }
}
