/*
 * Report dialog's add button: it logs the tip as accepted, adds the number to the blacklist, and
 * then dismisses the dialog.
 */
package com.obrorio.widget;

import android.content.DialogInterface;

import com.obrorio.util.AnalyticsTracker;

final class ReportAddClickListener
  implements DialogInterface.OnClickListener
{
  private CallDialog owner;

  ReportAddClickListener(CallDialog callDialog)
  {
    this.owner = callDialog;
  }
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    AnalyticsTracker.interceptCallDialogTip("举报弹窗提醒增加黑名单", true);
    CallDialog.addToBlacklist(this.owner);
    dialog.dismiss();
  }
}
