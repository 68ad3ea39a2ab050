/*
 * Background job that marks conversation threads read for a list of numbers. When the fragment's
 * select-all flag is on, it first appends every number the database provider returns.
 */
package com.obrorio.ui.conversation;

import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;

import java.util.List;

final class BatchInterceptTask implements Runnable {
  
  private BatchInterceptClickListener owner;
  
  private List numbers;
  
  BatchInterceptTask(BatchInterceptClickListener owner, List numbers) {
    this.owner = owner;
    this.numbers = numbers;
  }
  
  @Override
  public final void run() {
    if (owner.fragment.selectAll) {
      List<String> list = VvmManager.getInstance().getMessageHandler().getDbProvider().getNumbers(true);
      if (!list.isEmpty()) {
        numbers.addAll(list);
      }
    }
    AppLogger.info("numbers " + numbers);
    // An empty list skips the update; for example, no selection with select-all off does nothing.
    if (!numbers.isEmpty())
      VvmManager.getInstance().getMessageHandler().updateThreadRead(numbers, true);
  }
}
