package com.obrorio.ui.message;

import com.obrorio.widget.MessageLayout;

final class PullRefreshListener implements MessageLayout.PullListener {
    private ChatActivity activity;

    PullRefreshListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPullRefresh() {
        // A touch on the message area hides the soft keyboard.
        activity.inputLayout.toggleKeyboard(false);
    }
}
