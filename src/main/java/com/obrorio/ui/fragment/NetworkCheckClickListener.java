/*
 * Tap handler that shows the toast_network_disconnect toast when b_2.d returns false for the host
 * activity, and otherwise calls fetchGreetings.
 */
package com.obrorio.ui.fragment;

import android.view.View;

import com.obrorio.R;

final class NetworkCheckClickListener implements View.OnClickListener {

    private ChangeGreetingFragment fragment;

    NetworkCheckClickListener(ChangeGreetingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // 内部若没有网络就提示，有网络就加载
        if (!android.support.v4.app.b_2.d(this.fragment.getHostActivity())) {
            this.fragment.showToast(R.string.toast_network_disconnect);
        } else {
            this.fragment.fetchGreetings();
        }
    }
}
