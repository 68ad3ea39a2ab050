/*
 * Scrolls the chat list by selecting the position equal to message count plus the list's header
 * view count.
 */
package com.obrorio.ui.message;

final class ScrollToBottomTask implements Runnable {

	private ChatActivity activity;

	ScrollToBottomTask(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.listView.setSelection(activity.messages.size() + activity.listView.getHeaderViewsCount());
	}

}
