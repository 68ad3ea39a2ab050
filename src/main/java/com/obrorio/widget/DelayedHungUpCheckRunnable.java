/*
 * Holds the CallDialog and Handler for the hang-up check; when run, it hands a new
 * HungUpCheckRunnable to ThreadPools.execute, which later uses this handler to post the prompt.
 */
package com.obrorio.widget;

import android.os.Handler;

import com.obrorio.task.ThreadPools;

final class DelayedHungUpCheckRunnable
  implements Runnable
{
  final CallDialog owner;
  final Handler handler;

  DelayedHungUpCheckRunnable(CallDialog callDialog, Handler handler)
  {
    this.owner = callDialog;
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    ThreadPools.execute(new HungUpCheckRunnable(this));
  }
}
