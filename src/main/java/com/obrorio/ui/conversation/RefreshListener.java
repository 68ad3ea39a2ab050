/*
 * Pull-to-refresh listener that starts a latest-messages load, anchored on the newest shown
 * conversation, and switches the header to its refreshing state.
 */
package com.obrorio.ui.conversation;

import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.data.message.VConversation;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;
import com.obrorio.widget.XListView;

final class RefreshListener implements XListView.XListViewListener {
    private ConversationFragment fragment;

    RefreshListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        if (!AppHelper.isNetworkConnected(this.fragment.mainActivity)) {
            // Without a network, the refresh stops at once and a toast is shown.
            this.fragment.listView.stopRefresh();
            this.fragment.mainActivity.showToastRes(R.string.toast_network_disconnect);
        } else {
            AppLogger.info("dataLoader.isLoadingLatestMessage() " + this.fragment.dataLoader.isLoadingLatest());
            // While a latest load runs, the call returns without changing the header, so the
            // refresh already in progress finishes as before.
            if (this.fragment.dataLoader.isLoadingLatest()) {
                AppLogger.info("isRefreshing return");
            } else {
                long lastTime = 0;
                if (this.fragment.dataList.size() > 0) {
                    VConversation latestConversation = this.fragment.dataList.get(0);
                    // A first item with number "12599" is skipped when a second item exists, e.g.
                    // items dated 900 and 800 give 800, while that item alone gives 900; an empty
                    // list gives 0.
                    if (("12599".equals(latestConversation.lastMessage.number)) && this.fragment.dataList.size() > 1) {
                        latestConversation = this.fragment.dataList.get(1);
                    }
                    lastTime = latestConversation.lastMessage.getDate();
                }
                this.fragment.dataLoader.loadLatestMessages(this.fragment.handler, lastTime);
                this.fragment.refreshText.setText(R.string.content_refreshing);
                this.fragment.refreshImage.setVisibility(View.GONE);
                this.fragment.refreshProgress.setVisibility(View.VISIBLE);
                AnalyticsTracker.refreshMessage();
            }
        }
    }

    @Override
    public final void onLoadMore() {
        // Load-more only logs.
        AppLogger.info("onLoadMore");
    }
}
