/*
 * Listener for the overlay letter fade. When the fade ends, the tip view is set to GONE. Without
 * this, the tip would show again at alpha 0.8, since the animation keeps no final state by
 * default.
 */
package com.obrorio.ui;

import android.view.View;
import android.view.animation.Animation;

final class OverlayAnimationListener implements Animation.AnimationListener {
    private ContactListActivity activity;

    OverlayAnimationListener(ContactListActivity act) {
        activity = act;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        activity.overlayTipView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
