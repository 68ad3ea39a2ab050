/*
 * Hides the overlay tip view once its animation ends, using GONE so the view also stops taking
 * layout space; start and repeat events are ignored.
 */
package com.obrorio.ui;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
    private SelectContactsActivity activity;

    HideAnimationListener(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.overlayTipView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
