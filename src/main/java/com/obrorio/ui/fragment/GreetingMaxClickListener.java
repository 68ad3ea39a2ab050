/*
 * Click handler that shows the toast_custom_greeting_is_reach_max message and does nothing else.
 */
package com.obrorio.ui.fragment;

import android.view.View;

import com.obrorio.R;

final class GreetingMaxClickListener implements View.OnClickListener {

    private ChangeGreetingFragment fragment;

    GreetingMaxClickListener(ChangeGreetingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.showToast(R.string.toast_custom_greeting_is_reach_max);
    }
}
