package com.obrorio.ui.message;

import com.obrorio.widget.MessageLayout;

final class ScrollToBottomListener implements MessageLayout.ScrollListener {
    final ChatActivity activity;

    ScrollToBottomListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollBottomRequested() {
        final Runnable scrollTask = new ScrollToBottomTask2(this);
        // Posted on the activity's handler with a 100 ms delay, so the scroll runs after this
        // callback has returned.
        activity.handler.postDelayed(scrollTask, 100);
    }
}
