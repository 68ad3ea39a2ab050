/*
 * Report dialog's cancel button: it dismisses the dialog and logs the tip with false. The
 * CallDialog argument is ignored.
 */
package com.obrorio.widget;

import android.content.DialogInterface;

import com.obrorio.util.AnalyticsTracker;

final class ReportCancelClickListener
  implements DialogInterface.OnClickListener
{
  ReportCancelClickListener(CallDialog callDialog)
  {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    AnalyticsTracker.interceptCallDialogTip("举报弹窗提醒增加黑名单", false);
  }
}
