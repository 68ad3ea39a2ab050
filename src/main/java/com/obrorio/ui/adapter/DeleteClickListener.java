/*
 * Debounced click handler that forwards clicks on a greeting row's vgShare container to the
 * holder's doDelete; the binder argument is not stored.
 */
package com.obrorio.ui.adapter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DeleteClickListener extends DebouncingOnClickListener {

    private GreetingBindContactsAdapter.ViewHolder holder;

    DeleteClickListener(GreetingBindContactsAdapter$ViewHolder$$ViewBinder binder, GreetingBindContactsAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void doClick(View view) {
        this.holder.doDelete();
    }
}
