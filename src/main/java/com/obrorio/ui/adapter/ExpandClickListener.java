/*
 * Plain click handler that toggles the holder's expand/collapse view; getView attaches it to that
 * view's first child.
 */
package com.obrorio.ui.adapter;

import android.view.View;

final class ExpandClickListener implements View.OnClickListener {

    private GreetingBindContactsAdapter.ViewHolder holder;

    ExpandClickListener(GreetingBindContactsAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        this.holder.expandedView.toggle();
    }

}
