/*
 * Deletes conversation threads in the background and then reloads the list. Outside batch mode it
 * deletes the numbers captured by the confirm listener. In batch mode it ignores those and deletes
 * every number the database provider returns.
 */
package com.obrorio.ui.conversation;

import com.obrorio.VvmManager;
import com.obrorio.util.AnalyticsTracker;

import java.util.List;

final class DeleteNumbersTask implements Runnable {
  
  private DeleteConfirmListener2 owner;
  
  DeleteNumbersTask(DeleteConfirmListener2 owner) {
    this.owner = owner;
  }
  
  @Override
  public final void run() {
    if (!owner.owner.batchMode) {
      VvmManager.getInstance().getMessageHandler().deleteThreads(false, owner.numbers, false);
    } else {
      List<String> list = VvmManager.getInstance().getMessageHandler().getDbProvider().getNumbers(true);
      VvmManager.getInstance().getMessageHandler().deleteThreads(false, list, true);
    } 
    owner.owner.fragment.dataLoader.loadInitialMessages(false, owner.owner.fragment.handler);
    AnalyticsTracker.deleteMessage(3);
  }
}
