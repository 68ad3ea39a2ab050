/*
 * Decides what follows when the call dialog is dismissed: either the report dialog or the hang-up
 * reminder check, and never both.
 */
package com.obrorio.widget;

import android.content.DialogInterface;

final class DialogDismissListener
  implements DialogInterface.OnDismissListener
{
  private CallDialog owner;

  DialogDismissListener(CallDialog callDialog)
  {
    this.owner = callDialog;
  }
  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    // The report dialog needs a mark with a type name, a count above 20 and canShowReportDialog; a
    // count of exactly 20 takes the reminder path.
    if ((this.owner.numberInfo == null) || (this.owner.numberInfo.getMark() == null) || (this.owner.numberInfo.getMark().getTypeName() == null) || (this.owner.numberInfo.getCount() <= 20) || (!this.owner.canShowReportDialog()))
    {
      this.owner.checkHungUpReminder();
      return;
    }
    this.owner.showReportDialog();
  }
}
