/*
 * Consumes every long click on a contact row after logging it, so no further long-click handling
 * runs. The holder passed in is not kept.
 */
package com.obrorio.ui.adapter;

import android.view.View;

import com.jaldedor.log.AppLogger;

final class ItemLongClickListener implements View.OnLongClickListener {

    ItemLongClickListener(SelectContactAdapter.ContactViewHolder holder) {
    }

    @Override
    public final boolean onLongClick(View v) {
        AppLogger.info("onLongClick ");
        return true;
    }
}
