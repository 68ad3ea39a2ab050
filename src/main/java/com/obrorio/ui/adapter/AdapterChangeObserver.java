/*
 * Rebuilds the contact adapter's section index whenever the observed RecyclerView adapter reports
 * a full data change.
 */
package com.obrorio.ui.adapter;

import android.support.v7.widget.RecyclerView;

final class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {

    private SelectContactAdapter adapter;

    AdapterChangeObserver(SelectContactAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onChanged() {
        adapter.buildSectionIndex();
    }
}
