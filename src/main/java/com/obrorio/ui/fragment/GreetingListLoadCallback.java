/*
 * Handles the response for a full load of the greeting list. On success it updates greetings
 * already in the store with the fresh data, replaces the fragment's list, refills the adapter and
 * switches the recycler between its content and empty states. On failure it shows the error state.
 */
package com.obrorio.ui.fragment;

import com.obrorio.data.model.GreetingItem;
import com.obrorio.net.ResponseSubscriber;
import com.obrorio.net.VResponse;
import com.jaldedor.log.AppLogger;

import java.util.List;

final class GreetingListLoadCallback extends ResponseSubscriber<List<GreetingItem>> {

    private ChangeGreetingFragment fragment;

    GreetingListLoadCallback(ChangeGreetingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleResult(VResponse<List<GreetingItem>> result) {
        AppLogger.info("type " + this.fragment.type + " result " + result);
        // Loading is hidden before the result is checked, so it ends on both success and failure.
        this.fragment.hideLoading();
        if (result.isSuccess()) {

            // Only items whose id is already in greetingStore are updated; new ids are not added
            // to the store here.
            for (GreetingItem item : result.getData()) {
                // 判断是否存在相同数据
                if (this.fragment.greetingStore.contains(item.getGreetingId())) {
                    this.fragment.greetingStore.update(item);
                }
            }

            // The fragment's list is replaced by this result rather than appended to.
            this.fragment.greetingList = result.getData();
            // On the first page, a result with fewer than 20 items stops loading more.
            if (this.fragment.isFirstPage() && this.fragment.greetingList.size() < 20) {
                this.fragment.adapter.stopMore();
            }
            this.fragment.refreshList();
            this.fragment.adapter.addAll(this.fragment.greetingList);
            if (this.fragment.recyclerView != null) {
                if (this.fragment.greetingList != null && !this.fragment.greetingList.isEmpty()) {
                    AppLogger.info("recycler");
                    this.fragment.recyclerView.showRecycler();
                } else {
                    AppLogger.info("empty");
                    this.fragment.recyclerView.showEmpty();
                }
            }
        } else if (this.fragment.recyclerView != null) {
            // On failure the list keeps its previous contents and only the error view shows.
            this.fragment.recyclerView.showError();
        }
    }
}
