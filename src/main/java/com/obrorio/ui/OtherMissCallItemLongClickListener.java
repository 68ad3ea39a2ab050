/*
 * A long press selects the pressed row and starts the fragment's action mode; returning true
 * consumes the press so that no item click follows.
 */
package com.obrorio.ui;

import android.view.View;
import android.widget.AdapterView;

final class OtherMissCallItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private OtherMissCallContactsFragment fragment;

    OtherMissCallItemLongClickListener(OtherMissCallContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        fragment.adapter.select(position);
        fragment.startActionMode();
        return true;
    }
}
