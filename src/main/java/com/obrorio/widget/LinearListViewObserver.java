/*
 * Sends both change and invalidation events from an adapter to LinearListView.refreshChildren, so
 * the given LinearListView rebuilds its children in either case.
 */
package com.obrorio.widget;

import android.database.DataSetObserver;

final class LinearListViewObserver extends DataSetObserver {

    LinearListViewObserver(LinearListView linearListView) {
        listView = linearListView;
    }

    private LinearListView listView;

    @Override
    public final void onChanged() {
        LinearListView.refreshChildren(listView);
    }

    @Override
    public final void onInvalidated() {
        LinearListView.refreshChildren(listView);
    }
}
