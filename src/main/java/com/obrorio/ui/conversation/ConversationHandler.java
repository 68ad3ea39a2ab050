/*
 * Main-thread handler that applies results posted by the loading tasks to ConversationFragment.
 * The codes are latest-message sync (11/12), history sync (21/22), the number list (1), the first
 * page (100) and older pages (107). Each case updates views, toasts or the fragment's data list. A
 * successful sync that brought messages triggers a reload of the first page.
 */
package com.obrorio.ui.conversation;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.data.message.VConversation;

import java.util.List;

final class ConversationHandler extends Handler {
	private ConversationFragment fragment;

	ConversationHandler(ConversationFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		// Messages that arrive after the view is destroyed are dropped, so no destroyed view is
		// touched.
		if (fragment.isViewDestroyed) {
			return;
		}
		switch (msg.what) {
		case 11:
			AppLogger.info("LOAD_LATEST_MESSAGE_SUCCESS");
			fragment.refreshText.setText(R.string.content_refresh_success);
			fragment.refreshImage.setImageResource(R.drawable.ic_successed);
			fragment.refreshImage.setVisibility(View.VISIBLE);
			fragment.refreshProgress.setVisibility(View.GONE);
			ConversationFragment.hideRefreshProgress(fragment);
			if (msg.obj != null) {
				// The task sends the inserted count as the object, and it is parsed back from its
				// string. For example, 3 reloads the list and shows an update message containing
				// 3.
				int count = Integer.valueOf(msg.obj.toString());
				AppLogger.info("count " + count);
				if (count == 0) {
					fragment.mainActivity.showToastRes(R.string.toast_load_latest_message_0);
				} else {
					fragment.dataLoader.loadInitialMessages(false, fragment.handler);
					fragment.mainActivity.hideLoading();
					fragment.mainActivity.showMessage("更新" + count + "条留言");
				}
			}
			break;
		case 12:
			AppLogger.info("LOAD_LATEST_MESSAGE_FAILED");
			ConversationFragment.hideRefreshProgress(fragment);
			fragment.mainActivity.showToastRes(R.string.toast_load_failed_and_retry);
			break;
		case 22:
			AppLogger.info("LOAD_HISTORY_MESSAGE_FAILED");
			if (fragment.footerView != null) {
				ConversationFragment.setLoadingFooter(fragment, true);
			}
			fragment.mainActivity.showToastRes(R.string.toast_load_failed_and_retry);
			break;
		case 21:
			AppLogger.info("LOAD_HISTORY_MESSAGE_SUCCESS");
			if (msg.obj != null) {
				int count = Integer.valueOf(msg.obj.toString());
				AppLogger.info("count " + count);
				// Zero history rows calls setLoadingFooter with true and hides the load-history
				// button.
				if (count == 0) {
					fragment.mainActivity.showMessage("已无历史消息！");
					if (fragment.footerView != null) {
						ConversationFragment.setLoadingFooter(fragment, true);
						fragment.loadHistoryButton.setVisibility(View.GONE);
					}
				} else {
					fragment.dataLoader.loadInitialMessagesAsync(false, fragment.handler);
					fragment.mainActivity.hideLoading();
				}
			}
			break;
		case 1:
			if (msg.obj != null) {
				// The list is cleared first, so it holds exactly the numbers LoadNumbersTask
				// returned.
				fragment.selectedNumbers.clear();
				fragment.selectedNumbers.addAll((List<String>) msg.obj);
				AppLogger.info("allConversationNumbers " + fragment.selectedNumbers);
			}
			break;
		case 100:
			boolean hasUnread = ConversationFragment.enabled;
			fragment.showContent(true);
			// The list is locked while it changes; the first page replaces every row.
			synchronized (fragment.dataList) {
				fragment.dataList.clear();
				fragment.dataList.addAll((List<VConversation>) msg.obj);
			}
			fragment.updateUnreadPositions();
			fragment.updateSelectionTitle();
			fragment.adapter.setSearchKeyword(null);
			ConversationFragment.scrollToUnread(fragment);
			break;
		case 107:
			hasUnread = ConversationFragment.enabled;
			fragment.showContent(true);
			synchronized (fragment.dataList) {
				// Older pages are appended after the rows already shown.
				fragment.dataList.addAll((List<VConversation>) msg.obj);
			}
			fragment.updateUnreadPositions();
			// Unlike case 100, the adapter is notified directly here.
			fragment.adapter.notifyDataSetChanged();
			ConversationFragment.scrollToUnread(fragment);
			fragment.updateSelectionTitle();
			break;
		case 999:
			// Reapplies the fragment's current search keyword to the adapter.
			fragment.adapter.setSearchKeyword(fragment.searchKeyword);
			break;
		default:
			break;
		}
	}
}
