/*
 * Click handler for the load-history button: it checks the network, hides the footer and starts a
 * history load anchored on the oldest shown conversation.
 */
package com.obrorio.ui.conversation;

import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.data.message.VConversation;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;

final class HistoryLoadClickListener implements View.OnClickListener {
    private ConversationFragment fragment;

    HistoryLoadClickListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AppLogger.info("btLoadHistoryMessage");
        if (!AppHelper.isNetworkConnected(this.fragment.mainActivity)) {
            // Without a network, the refresh indicator is stopped and a toast is shown instead of
            // loading.
            this.fragment.listView.stopRefresh();
            this.fragment.mainActivity.showToastRes(R.string.toast_network_disconnect);
            return;
        }
        ConversationFragment.showFooter(this.fragment, false);
        // The anchor is the last item's lastMessage date, or b_2.h() when the list is empty.
        if (this.fragment.dataList.isEmpty()) {
            this.fragment.dataLoader.loadHistoryMessages(this.fragment.handler, android.support.v4.app.b_2.h());
        } else {
            this.fragment.dataLoader.loadHistoryMessages(this.fragment.handler, this.fragment.dataList.get(this.fragment.dataList.size() - 1).lastMessage.getDate());
        }
        AnalyticsTracker.loadMessage(1);
    }
}
