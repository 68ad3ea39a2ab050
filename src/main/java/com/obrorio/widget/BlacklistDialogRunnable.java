/*
 * Builds and shows the prompt that suggests blacklisting the caller's number, taking the context
 * and number from the CallDialog at the end of the parent chain. The positive button goes to
 * AddBlacklistClickListener and the negative to CancelClickListener, and dismissal goes to a
 * listener that does nothing.
 */
package com.obrorio.widget;

import android.app.Dialog;

import com.obrorio.R;
import com.obrorio.ui.dialog.CustomDialog;

final class BlacklistDialogRunnable
  implements Runnable
{
  final HungUpCheckRunnable parent;

  BlacklistDialogRunnable(HungUpCheckRunnable hungUpCheckRunnable)
  {
    this.parent = hungUpCheckRunnable;
  }

  @Override
  public final void run()
  {
    Dialog dialog = new CustomDialog.Builder(this.parent.parent.owner.context).setTitleRes(R.string.app_name).setMessage("如果觉得该号码：" + this.parent.parent.owner.phoneNumber + "经常骚扰您，建议您把该号码添加至黑名单。").setPositiveButton("添加至黑名单", new AddBlacklistClickListener(this)).setNegativeButton("取消", new CancelClickListener(this)).create();
    dialog.setOnDismissListener(new EmptyDismissListener(this));
    dialog.show();
  }
}
