/*
 * Delayed step of the start screen: it moves on to the next screen unless the activity was
 * stopped, in which case it only finishes.
 */
package com.obrorio.ui;

final class StartFinishTask implements Runnable
{

    public final void run()
    {
        if(!activity.stopped)
        {
            activity.enterNextScreen();
            return;
        } else
        {
            activity.finish();
            return;
        }
    }

    private StartActivity activity;
    StartFinishTask(StartActivity instance)
    {
        activity = instance;
    }

}
