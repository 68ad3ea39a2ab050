/*
 * Forwards a click on a contact row to the selection listener as the row's current layout
 * position. Each click is logged, and with no listener set the click is only logged.
 */
package com.obrorio.ui.adapter;

import android.view.View;

import com.jaldedor.log.AppLogger;

final class ItemClickListener implements View.OnClickListener {

    private SelectContactAdapter.ContactViewHolder holder;
    private SelectContactAdapter.SelectionListener listener;

    ItemClickListener(SelectContactAdapter.ContactViewHolder holder, SelectContactAdapter.SelectionListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        AppLogger.info("onClick " + listener);
        if (listener != null) {
            // The position is read when the click happens, so it follows the row even after the
            // holder has been reused.
            listener.onItemSelected(holder.getLayoutPosition());
        }
    }
}
