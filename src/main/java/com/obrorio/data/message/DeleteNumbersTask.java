/*
 * Runnable that calls deleteRemote once per number in the list it holds, in list order, on
 * whatever executor runs it.
 */
package com.obrorio.data.message;

import java.util.Iterator;
import java.util.List;

final class DeleteNumbersTask implements Runnable {
  private MessageManager manager;
  private List numbers;

  DeleteNumbersTask(MessageManager manager, List numbers) {
    this.manager = manager;
    this.numbers = numbers;
  }

  @Override
  public final void run() {
    List<String> list = this.numbers;
    Iterator<String> iterator = list.iterator();
    while (iterator.hasNext()) {
      // deleteRemote records an empty reply itself, so one failed number does not stop the rest.
      manager.deleteRemote(iterator.next());
    }
  }
}
