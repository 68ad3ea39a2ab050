/*
 * Runnable that ends the list's pull-to-refresh and swaps the progress indicator back to the
 * refresh image.
 */
package com.obrorio.ui.conversation;

import android.view.View;

final class RefreshDoneRunnable implements Runnable {
    private ConversationFragment fragment;

    RefreshDoneRunnable(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.listView.stopRefresh();
        // refreshProgress is touched only when refreshImage is non-null.
        if (this.fragment.refreshImage != null) {
            this.fragment.refreshImage.setVisibility(View.VISIBLE);
            this.fragment.refreshProgress.setVisibility(View.GONE);
        }
    }
}
