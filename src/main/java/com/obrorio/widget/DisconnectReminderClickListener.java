/*
 * Button handler for the repeated hang-up reminder: it dismisses the dialog, logs the tip as
 * accepted, and then calls CallDialog.enableCallForwarding on the owner.
 */
package com.obrorio.widget;

import android.content.DialogInterface;

import com.obrorio.util.AnalyticsTracker;

final class DisconnectReminderClickListener
  implements DialogInterface.OnClickListener
{
  private CallDialog owner;

  DisconnectReminderClickListener(CallDialog callDialog)
  {
    this.owner = callDialog;
  }
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    AnalyticsTracker.interceptCallDialogTip("连续挂断提醒开启呼转", true);
    CallDialog.enableCallForwarding(this.owner);
  }
}
