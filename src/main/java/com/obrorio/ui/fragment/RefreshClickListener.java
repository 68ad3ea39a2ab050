/*
 * Tap handler that hands off to ChangeGreetingFragment.access$5700; RetryClickListener makes the
 * same call, so both buttons act alike.
 */
package com.obrorio.ui.fragment;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    private ChangeGreetingFragment fragment;

    RefreshClickListener(ChangeGreetingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ChangeGreetingFragment.access$5700(this.fragment);
    }
}
