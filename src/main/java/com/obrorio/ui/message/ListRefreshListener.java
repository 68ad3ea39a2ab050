/*
 * Pull-to-refresh handler for the chat list that starts a background history sync; load-more only
 * logs.
 */
package com.obrorio.ui.message;

import android.os.Handler;
import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.task.ThreadPools;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;
import com.obrorio.widget.XListView;

final class ListRefreshListener implements XListView.XListViewListener {

	private ChatActivity activity;

	ListRefreshListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		AppLogger.info("onRefresh");
		// A load already in flight makes this pull do nothing, and the list is not told to stop
		// refreshing here.
		if (activity.hasPendingLoad) {
			AppLogger.info("isLoadingHistoryMessage return");
		} else if (!activity.isFirstLoad) {
			activity.listView.stopRefresh();
		} else if (!AppHelper.isNetworkConnected(activity)) {
			activity.listView.stopRefresh();
			activity.showToast(R.string.toast_network_disconnect);
		} else {
			// The flag is set before the task is queued, so further pulls are ignored until it is
			// cleared.
			activity.hasPendingLoad = true;
			MessageLoader loader = activity.sessionLoader;
			Handler handler = activity.handler;
			String blacklistNumb = activity.contact.phoneNumber;
			// SyncMessagesTask runs on the thread pool with the activity handler; the header then
			// shows its refreshing text and progress spinner in place of the image.
			ThreadPools.execute(new SyncMessagesTask(loader, blacklistNumb, handler));
			activity.refreshText.setText(R.string.content_refreshing);
			activity.refreshImage.setVisibility(View.GONE);
			activity.refreshProgress.setVisibility(View.VISIBLE);
			AnalyticsTracker.loadMessage(2);
		}
	}

	@Override
	public final void onLoadMore() {
		AppLogger.info("onLoadMore");
	}

}
