package com.obrorio.widget;

import android.animation.ValueAnimator;

/**
 * Moves the wave to the animated offset and redraws it.
 */
final class WaveAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    private WaveView view;

    WaveAnimatorListener(WaveView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        view.offset = (Integer) animation.getAnimatedValue();
        view.invalidate();
    }
}
