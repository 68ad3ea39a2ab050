/*
 * Background job that marks conversation threads read for the numbers it is given. When select-all
 * is set, it first appends all numbers from the database provider, so the passed-in list is
 * modified.
 */
package com.obrorio.ui.conversation;

import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;

import java.util.List;

final class BlacklistSubmitTask implements Runnable {
  
  private ConversationFragment fragment;
  
  private List numbers;
  
  BlacklistSubmitTask(ConversationFragment fragment, List numbers) {
    this.fragment = fragment;
    this.numbers = numbers;
  }
  
  @Override
  public final void run() {
    if (fragment.selectAll) {
      List<String> list = VvmManager.getInstance().getMessageHandler().getDbProvider().getNumbers(true);
      if (!list.isEmpty()) {
        numbers.addAll(list);
      }
    }
    AppLogger.info("numbers " + numbers);
    // Nothing is written when both sources are empty.
    if (!numbers.isEmpty()) {
      VvmManager.getInstance().getMessageHandler().updateThreadRead(numbers, true);
    }
  }
}
