/*
 * Reads the hang-up count from the CallDialog. At three or more, it posts the blacklist prompt
 * through the parent's handler and stores the current time under the number plus "_blacklist".
 * Below three it only logs.
 */
package com.obrorio.widget;

import com.jaldedor.log.AppLogger;

final class HungUpCheckRunnable
  implements Runnable
{
  final DelayedHungUpCheckRunnable parent;

  HungUpCheckRunnable(DelayedHungUpCheckRunnable delayedRunnable)
  {
    this.parent = delayedRunnable;
  }

  @Override
  public final void run()
  {
    int hungUpCount = this.parent.owner.getHungUpCount();
    AppLogger.info("offCountInDay " + this.parent.owner.offCountInDay + " hungUpCount " + hungUpCount);
    // For example, a count of 2 returns without a prompt, and a count of 3 posts it.
    if (hungUpCount < 3)
    {
      AppLogger.info("今日挂断次数小于3,不提示。");
      return;
    }
    this.parent.handler.post(new BlacklistDialogRunnable(this));
    // Remember when the blacklist prompt was shown for this number
    this.parent.owner.preferences.edit().putLong(this.parent.owner.phoneNumber + "_blacklist", System.currentTimeMillis()).commit();
  }
}
