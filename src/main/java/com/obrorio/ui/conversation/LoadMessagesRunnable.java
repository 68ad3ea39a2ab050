/*
 * Runnable that asks the fragment's MessageLoader for its first page; the request is skipped while
 * another load is marked running.
 */
package com.obrorio.ui.conversation;

final class LoadMessagesRunnable implements Runnable {
    private ConversationFragment fragment;

    LoadMessagesRunnable(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.dataLoader.loadInitialMessages(false, this.fragment.handler);
    }
}
