/*
 * Holds the fragment, so the toast is built only when run, using whatever activity the fragment is
 * attached to at that moment.
 */
package com.obrorio.ui;

import android.widget.Toast;

import com.obrorio.R;

/**
 * Shows the network-disconnect toast for the code request of LoginByDynamicFragment.
 */
final class DynamicNetworkErrorRunnable implements Runnable {
    private LoginByDynamicFragment fragment;

    DynamicNetworkErrorRunnable(LoginByDynamicFragment loginByDynamicFragment) {
        this.fragment = loginByDynamicFragment;
    }

    @Override
    public final void run() {
        // Uses the fragment's current activity as the toast's context.
        Toast.makeText(this.fragment.getActivity(), R.string.toast_network_disconnect, Toast.LENGTH_LONG).show();
    }
}
