/*
 * Positive button of the blacklist prompt: it dismisses the dialog, logs the tip as accepted, then
 * adds the number to the blacklist through CallDialog.addToBlacklist.
 */
package com.obrorio.widget;

import android.content.DialogInterface;

import com.obrorio.util.AnalyticsTracker;

final class AddBlacklistClickListener
  implements DialogInterface.OnClickListener
{
  private BlacklistDialogRunnable parent;

  AddBlacklistClickListener(BlacklistDialogRunnable blacklistDialogRunnable)
  {
    this.parent = blacklistDialogRunnable;
  }
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    AnalyticsTracker.interceptCallDialogTip("挂断多次提醒增加黑名单", true);
    // The CallDialog is reached through three links: prompt runnable, then check runnable, then
    // delayed runnable.
    CallDialog.addToBlacklist(this.parent.parent.parent.owner);
  }
}
