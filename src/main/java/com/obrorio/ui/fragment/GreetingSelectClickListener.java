package com.obrorio.ui.fragment;

import android.view.View;

import com.obrorio.data.model.GreetingItem;

/**
 * A tap on a greeting row makes it the page's selection.
 */
final class GreetingSelectClickListener implements View.OnClickListener {
    private ChangeGreetingFragment fragment;
    private GreetingItem item;

    GreetingSelectClickListener(ChangeGreetingFragment fragment, GreetingItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.selectGreeting(this.item);
    }
}
