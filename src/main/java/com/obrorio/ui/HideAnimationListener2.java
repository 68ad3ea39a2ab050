package com.obrorio.ui;

import android.view.animation.Animation;

final class HideAnimationListener2
        implements Animation.AnimationListener
{

    public final void onAnimationStart(Animation animation)
    {
    }

    /**
     * 8 is View.GONE, so the letter hint stops taking layout space once the hide animation ends.
     */
    public final void onAnimationEnd(Animation animation)
    {
        fragment.letterHint.setVisibility(8);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }


    private AllContanctsFragment fragment;
    HideAnimationListener2(AllContanctsFragment instance)
    {
        fragment = instance;
    }
}
