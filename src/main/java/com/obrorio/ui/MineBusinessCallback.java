/*
 * Opens BusinessManageActivity from MineFragment when the action fires. Unlike the MainActivity
 * callbacks for this screen, it reports nothing to AnalyticsTracker.
 */
package com.obrorio.ui;

import android.content.Intent;

import com.obrorio.ui.dialog.OnActionCallback;

final class MineBusinessCallback implements OnActionCallback {
    private MineFragment fragment;

    MineBusinessCallback(MineFragment mineFragment) {
        this.fragment = mineFragment;
    }

    @Override
    public final void onAction() {
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), BusinessManageActivity.class));
    }
}
