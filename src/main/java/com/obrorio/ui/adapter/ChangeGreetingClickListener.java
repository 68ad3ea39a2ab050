/*
 * Debounced click handler that forwards clicks on a greeting row's vgSelect container to the
 * holder's doChangeGreeting; the binder argument is not kept.
 */
package com.obrorio.ui.adapter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ChangeGreetingClickListener extends DebouncingOnClickListener {

    private GreetingBindContactsAdapter.ViewHolder holder;

    ChangeGreetingClickListener(GreetingBindContactsAdapter$ViewHolder$$ViewBinder binder, GreetingBindContactsAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void doClick(View view) {
        this.holder.doChangeGreeting();
    }
}
