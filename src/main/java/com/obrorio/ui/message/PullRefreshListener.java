package com.obrorio.ui.message;

import com.obrorio.widget.MessageLayout;

final class PullRefreshListener implements MessageLayout.PullListener {
    private ChatActivity activity;

    PullRefreshListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPullRefresh() {
        final boolean needAlert = false;
        // Every pull passes false for needAlert.
        activity.inputLayout.loadHistory(needAlert);
    }
}
