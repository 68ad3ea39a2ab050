/*
 * Debounced click handler that forwards clicks on a greeting row's vgBind container to the
 * holder's doEditContacts; the binder argument is accepted but not stored.
 */
package com.obrorio.ui.adapter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class EditContactsClickListener extends DebouncingOnClickListener {

    private GreetingBindContactsAdapter.ViewHolder holder;

    EditContactsClickListener(GreetingBindContactsAdapter$ViewHolder$$ViewBinder binder, GreetingBindContactsAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void doClick(View view) {
        this.holder.doEditContacts();
    }
}
