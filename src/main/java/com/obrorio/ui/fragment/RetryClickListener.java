/*
 * Tap handler that calls ChangeGreetingFragment.access$5700, the same call RefreshClickListener
 * makes, with no checks of its own.
 */
package com.obrorio.ui.fragment;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

    private ChangeGreetingFragment fragment;

    RetryClickListener(ChangeGreetingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ChangeGreetingFragment.access$5700(this.fragment);
    }
}
