/*
 * Translates a menu row click into the resource id stored at that position in the owner's itemIds;
 * clicks are ignored until both the items and a listener are set.
 */
package com.obrorio.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

final class ContextMenuItemClickListener implements AdapterView.OnItemClickListener {

    private ContextMenuDialog owner;

    ContextMenuItemClickListener(ContextMenuDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.owner.itemIds != null && this.owner.listener != null) {
            this.owner.listener.onItemSelected(this.owner.itemIds[position]);
        }
    }
}
