package com.obrorio.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page once the last row scrolls into view.
 */
final class LoadMoreListener extends RecyclerView.OnScrollListener {
    private ChangeGreetingFragment fragment;

    LoadMoreListener(ChangeGreetingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = recyclerView.getAdapter().getItemCount();
        if (dy > 0 && count > 0 && layoutManager.findLastVisibleItemPosition() >= count - 1) {
            this.fragment.fetchMore();
        }
    }
}
