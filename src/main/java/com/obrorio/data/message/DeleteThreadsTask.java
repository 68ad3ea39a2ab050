/*
 * Runnable that picks which numbers to delete on the server and calls deleteRemote for each: with
 * deleteAll set it takes every number from the DAO's getNumbers(markRead) minus those in threads,
 * otherwise exactly the threads list.
 */
package com.obrorio.data.message;

import java.util.List;

final class DeleteThreadsTask implements Runnable {
  private MessageManager manager;
  private boolean deleteAll;
  private boolean markRead;
  private List threads;

  DeleteThreadsTask(MessageManager paramQMessageManager, boolean deleteAll, boolean read, List threads) {
    this.manager = paramQMessageManager;
    this.deleteAll = deleteAll;
    this.markRead = read;
    this.threads = threads;
  }

  @Override
  public final void run() {
    List<String> numbersToDelete;
    if (deleteAll) {
      List allNumbers = manager.dbProvider.getNumbers(this.markRead);
      // removeAll changes the list getNumbers returned, e.g. numbers [a, b, c] with threads [b]
      // leaves a and c to delete.
      allNumbers.removeAll(this.threads);
      numbersToDelete = allNumbers;
    } else {
      numbersToDelete = this.threads;
    }
    for (String number : numbersToDelete)
      manager.deleteRemote(number);
  }
}
