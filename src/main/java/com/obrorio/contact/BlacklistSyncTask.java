/*
 * Applies the helper's selected numbers to the blacklist: any of them on the allow list are
 * deleted there first, then all are written with addBlacklist. Results go back on the UI thread
 * through EmptyBlacklistTask, ErrorReportTask with code 42, RemoveNumbersTask with code 41 or
 * FailureTask with code 43. Each of these reads the helper's activity, listener and selection
 * through owner.
 */
package com.obrorio.contact;

import android.content.Intent;

import com.jaldedor.log.AppLogger;
import com.obrorio.contact2.BlacklistManager;
import com.obrorio.contextual.ContextualManager;
import com.obrorio.service.IncomingCallService;

import java.util.ArrayList;
import java.util.List;

final class BlacklistSyncTask implements Runnable {
  final BlacklistDialogHelper owner;
  final boolean replace;

  BlacklistSyncTask(BlacklistDialogHelper owner, boolean replace) {
    this.owner = owner;
    this.replace = replace;
  }

  @Override
  public final void run() {
    ContextualManager.getInstance(this.owner.activity);

    List<String> allowNumbers = ContextualManager.queryAllAllowNumbers(0);
    List<String> blackListNumbers = BlacklistManager.getInstance().loadBlacklist();
    List removePermList = new ArrayList();
    List removeBlackList = new ArrayList();
    // A number can land in both lists.
    for (String num : owner.selectedItems) {
      if (allowNumbers.contains(num)) {
        removePermList.add(num);
      }
      if (blackListNumbers.contains(num)) {
        removeBlackList.add(num);
      }
    }

    // An empty selection skips every change and only hides loading.
    if (this.owner.selectedItems.isEmpty()) {
      AppLogger.info("blacklist is delete to empty!");
      this.owner.activity.runOnUiThread(new EmptyBlacklistTask(this));
    } else {
      // Remove Allowed numbers(removePermList)
      if (!removePermList.isEmpty()) {
        ContextualManager.getInstance(this.owner.activity);
        // If delete numbers failed return.
        if (!ContextualManager.deleteAllowNumbers(removePermList)) {
          this.owner.activity.runOnUiThread(new ErrorReportTask(this));
          return;
        }
      }
      // Snapshot taken before addBlacklist, so RemoveNumbersTask can drop the numbers that were
      // already blacklisted from what the listener receives.
      List curBlackList = new ArrayList(
          BlacklistManager.getInstance().loadBlacklist());
      AppLogger.info("curBlackList " + curBlackList);
      boolean upLoad = BlacklistManager.getInstance().addBlacklist(this.owner.selectedItems, replace);
      AppLogger.info("upLoad " + upLoad);
      if (upLoad) {

        // Restart the incoming call service
        owner.activity.startService(
            new Intent(owner.activity, IncomingCallService.class));

        this.owner.activity.runOnUiThread(new RemoveNumbersTask(this, curBlackList));
      } else {
        this.owner.activity.runOnUiThread(new FailureTask(this));
      }
    }
  }
}
