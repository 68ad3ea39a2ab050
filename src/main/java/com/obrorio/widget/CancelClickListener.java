/*
 * Negative button of the blacklist prompt: it dismisses the dialog and logs the tip with false.
 * The runnable passed in is not kept.
 */
package com.obrorio.widget;

import android.content.DialogInterface;

import com.obrorio.util.AnalyticsTracker;

final class CancelClickListener
  implements DialogInterface.OnClickListener
{
  CancelClickListener(BlacklistDialogRunnable blacklistDialogRunnable)
  {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    AnalyticsTracker.interceptCallDialogTip("挂断多次提醒增加黑名单", false);
  }
}
