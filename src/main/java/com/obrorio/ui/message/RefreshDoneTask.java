/*
 * Ends the list's refresh and swaps the progress spinner back for the header image.
 */
package com.obrorio.ui.message;

import android.view.View;

final class RefreshDoneTask implements Runnable {

	private ChatActivity activity;

	RefreshDoneTask(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.listView.stopRefresh();
		if (activity.refreshImage != null) {
			activity.refreshImage.setVisibility(View.VISIBLE);
			activity.refreshProgress.setVisibility(View.GONE);
			// Once the first load is over, the header text is cleared, pull-to-refresh is disabled
			// and the image is hidden again.
			if (!activity.isFirstLoad) {
				activity.refreshText.setText("");
				activity.listView.setCanRefresh(false);
				activity.refreshImage.setVisibility(View.GONE);
			}
		}
	}

}
