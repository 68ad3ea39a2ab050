/*
 * Selects the list position just past the last message, counting headers: with 1 header and 10
 * messages, position 11.
 */
package com.obrorio.ui.message;

final class AssistantScrollTask
	implements Runnable {
	private AssistantChatActivity activity;

	AssistantScrollTask(AssistantChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.lvMessage.setSelection(activity.messages.size() + activity.lvMessage.getHeaderViewsCount());
	}
}
