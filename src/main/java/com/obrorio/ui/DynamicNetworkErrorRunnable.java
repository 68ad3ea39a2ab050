package com.obrorio.ui;

import android.widget.Toast;

import com.obrorio.R;

/**
 * Shows the network-disconnect toast for a LoginRequestThread, reaching the fragment through the
 * thread's field.
 */
final class DynamicNetworkErrorRunnable implements Runnable {
    private LoginByDynamicFragment.LoginRequestThread adapter;

    DynamicNetworkErrorRunnable(LoginByDynamicFragment.LoginRequestThread loginRequestThread) {
        this.adapter = loginRequestThread;
    }

    /**
     * Toast duration 1 is Toast.LENGTH_LONG.
     */
    @Override
    public final void run() {
        Toast.makeText(this.adapter.fragment.getActivity(), R.string.toast_network_disconnect, 1).show();
    }
}
