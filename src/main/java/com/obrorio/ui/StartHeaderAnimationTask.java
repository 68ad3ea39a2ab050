/*
 * Runnable that plays the activity's fade animation on its overlay tip view.
 */
package com.obrorio.ui;

final class StartHeaderAnimationTask implements Runnable
{

    private SelectContactsActivity activity;
    StartHeaderAnimationTask(SelectContactsActivity instance)
    {
        activity = instance;
    }

    public final void run()
    {
        activity.overlayTipView.startAnimation(activity.fadeAnimation);
    }
}
