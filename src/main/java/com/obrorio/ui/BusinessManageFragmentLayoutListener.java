/*
 * Runs when the privilege menu's view tree lays out. If the fragment has not reloaded, it reloads
 * and, 100 ms later, toggles the expandable item stored in the fragment. It then unregisters
 * itself on API 16 (Jelly Bean) and later.
 */
package com.obrorio.ui;

import android.os.Build;
import android.view.ViewTreeObserver;

final class BusinessManageFragmentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BusinessManageFragment fragment;

    BusinessManageFragmentLayoutListener(BusinessManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // The reloaded check keeps repeat layouts from reloading again, which matters below API
        // 16, where the listener stays registered.
        if (!this.fragment.reloaded) {
            BusinessManageFragment.reload(this.fragment, true);
            this.fragment.handler.postDelayed(new BusinessManageFragmentScrollRunnable(this), 100L);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            this.fragment.privilegeMenu.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
