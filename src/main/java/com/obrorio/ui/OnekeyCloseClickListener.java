/*
 * Close button for the tips area of LoginByOtherWayActivity: a click hides tipsLayout, and nothing
 * in this listener shows it again.
 */
package com.obrorio.ui;

import android.view.View;

final class OnekeyCloseClickListener implements View.OnClickListener {
    private LoginByOtherWayActivity activity;

    OnekeyCloseClickListener(LoginByOtherWayActivity loginByOtherWayActivity) {
        this.activity = loginByOtherWayActivity;
    }

    /**
     * The layout also gives up its space.
     */
    @Override
    public final void onClick(View view) {
        this.activity.tipsLayout.setVisibility(View.GONE);
    }
}
