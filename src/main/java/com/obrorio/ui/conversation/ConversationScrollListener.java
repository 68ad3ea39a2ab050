/*
 * Tracks where the conversation list is scrolled and, once scrolling settles at the end of the
 * loaded rows, asks the fragment's MessageLoader for another page. onScroll writes the position
 * into fragment fields that onScrollStateChanged reads later, so the two callbacks share that
 * state.
 */
package com.obrorio.ui.conversation;

import android.widget.AbsListView;

import com.jaldedor.log.AppLogger;
import com.obrorio.util.AppHelper;

final class ConversationScrollListener implements AbsListView.OnScrollListener {

    private ConversationFragment fragment;

    ConversationScrollListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Last-seen status is refreshed on every state change, before any of the early exits
        // below.
        this.fragment.updateLastSeenStatus();
        if (scrollState == 1) { // 滑动过程中，状态为SCROLL_STATE_TOUCH_SCROLL = 1 在这里忽略
            AppLogger.warn("不需要的状态");
        } else if (this.fragment.dataLoader.isLoading()) {
            AppLogger.warn("正在加载数据");
        } else {
            AppLogger.warn("lastItem=" + this.fragment.pendingCount + ",curSize=" + this.fragment.dataLoader.getOffset() + ",headerCount=" + this.fragment.listView.getHeaderViewsCount() + ",footerCount=" + this.fragment.listView.getFooterViewsCount());
            // With everything loaded, the footer is shown only when no history load is running and
            // the stored last_history_message_time is 0; otherwise nothing happens.
            if (this.fragment.dataLoader.isLoadComplete()) {
                long lastHistoryTime = AppHelper.getLongForAccount("last_history_message_time", 0L);
                if (!this.fragment.dataLoader.isLoadingHistory() && lastHistoryTime == 0) {
                    ConversationFragment.showFooter(this.fragment, true);
                    return;
                }
                return;
            }
            // Fires when the row before pendingCount is the last row: with offset 20, one header
            // and one footer, pendingCount must be 23, e.g. first visible 15 with 8 visible.
            if (this.fragment.pendingCount - 1 == this.fragment.dataLoader.getOffset() + this.fragment.listView.getHeaderViewsCount() + this.fragment.listView.getFooterViewsCount()) {
                ConversationFragment.showFooter(this.fragment, false);
                this.fragment.listView.setSelection(this.fragment.pendingCount);
                this.fragment.dataLoader.loadInitialMessagesAsync(false, this.fragment.handler);
                return;
            }
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // pendingCount is the index just past the last visible row, e.g. first visible 10 with 6
        // visible gives 16.
        this.fragment.pendingCount = visibleItemCount + firstVisibleItem;
        this.fragment.scrollTarget = firstVisibleItem;
    }
}
