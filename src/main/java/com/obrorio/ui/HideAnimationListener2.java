/*
 * Listens to the letter hint's hide animation and reacts only when it ends. Start and repeat
 * events are ignored.
 */
package com.obrorio.ui;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener2
        implements Animation.AnimationListener
{

    public final void onAnimationStart(Animation animation)
    {
    }

    /**
     * The letter hint stops taking layout space once the hide animation ends.
     */
    public final void onAnimationEnd(Animation animation)
    {
        fragment.letterHint.setVisibility(View.GONE);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }


    /**
     * The fragment that owns the letter hint view hidden at the end.
     */
    private AllContanctsFragment fragment;
    HideAnimationListener2(AllContanctsFragment instance)
    {
        fragment = instance;
    }
}
