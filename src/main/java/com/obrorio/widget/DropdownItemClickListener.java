package com.obrorio.widget;

import android.view.View;

final class DropdownItemClickListener implements View.OnClickListener {

    private MyAutoCompleteTextView.ContactAdapter listener;
    private int position;

    /**
     * The position is fixed when the row is bound and is forwarded unchanged to onItemDeleted, which the implementors use to pick the entry.
     */
    DropdownItemClickListener(MyAutoCompleteTextView.ContactAdapter listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        listener.listener.onItemDeleted(position);
    }
}
