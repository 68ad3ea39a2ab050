package com.obrorio.ui.message;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.data.message.VMessage;

import java.util.List;

/**
 * Applies message-list changes on this handler's looper, chosen by msg.what; the list is changed
 * first, then the adapter is notified.
 */
final class ChatMessageHandler extends Handler {
    private ChatActivity activity;

    ChatMessageHandler(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:      // 更新历史消息列表
                AppLogger.info("LOAD_HISTORY_MESSAGE_SUCCESS");
                // hasPendingLoad is cleared on both success and failure, so another load can
                // start.
                activity.hasPendingLoad = false;
                activity.refreshText.setText(R.string.content_refresh_success);
                activity.refreshImage.setImageResource(R.drawable.ic_successed);
                activity.refreshImage.setVisibility(View.VISIBLE);
                activity.refreshProgress.setVisibility(View.GONE);
                ChatActivity.scheduleListUpdate(activity);
                // obj carries the count as text; non-numeric text makes Integer.valueOf throw. A
                // destroyed activity skips any further loading.
                if (msg.obj != null && !activity.destroyed) {
                    int count = Integer.valueOf(msg.obj.toString());
                    AppLogger.info("count " + count);
                    // A positive count loads more history. Zero or less ends the first load and
                    // tells the user nothing remains.
                    if (count > 0) {
                        activity.sessionLoader.loadOlderMessages(activity.contact.phoneNumber, activity.handler, activity.intercept);
                        //上拉加载更多消息
                    } else {
                        activity.isFirstLoad = false;
                        activity.showToast("已无历史消息！");
                    }
                }
                break;
            case 2:
                AppLogger.info("LOAD_HISTORY_MESSAGE_FAILED");
                activity.hasPendingLoad = false;
                ChatActivity.scheduleListUpdate(activity);
                activity.showToastRes(R.string.toast_load_failed_and_retry);
                break;
            case 998:
                Toast.makeText(activity, activity.getString(R.string.toast_download_failed)
                        , Toast.LENGTH_SHORT).show();
                // falls through to refresh the list
            case 102:
                activity.chatAdapter.notifyDataSetChanged();
                break;
            case 254:
                // move the message to the top of the list
                VMessage message = (VMessage) msg.obj;
                // Moves a message only if it is already in the list, matched by equals.
                if (activity.messages.remove(message)) {
                    activity.messages.add(0, message);
                    activity.chatAdapter.notifyDataSetChanged();
                }
                break;
            case 999:
                AppLogger.verbose("会话页面刷新", new Object[0]);
                // A null obj keeps the current list and only redraws it.
                if (msg.obj != null) {
                    activity.messages.clear();
                    activity.messages.addAll((List<VMessage>) msg.obj);
                }
                activity.chatAdapter.notifyDataSetChanged();
                break;
            case 106:
                VMessage newMessage = (VMessage) msg.obj;
                // New messages go in at index 0, the same end that case 254 moves messages to.
                activity.messages.add(0, newMessage);
                activity.chatAdapter.notifyDataSetChanged();
                break;
            case 111:
                VMessage msg2 = (VMessage) msg.obj;
                if (activity.messages.remove(msg2)) {
                    AppLogger.verbose("删除：" + msg2.toString(), new Object[0]);
                    activity.chatAdapter.notifyDataSetChanged();
                }
                break;
            case 114:
                activity.messages.clear();
                // Unlike case 999, obj must not be null here, because addAll(null) throws.
                activity.messages.addAll((List<VMessage>) msg.obj);
                ChatActivity.showListView(activity, true);
                activity.loadingView.setVisibility(View.GONE);
                activity.chatAdapter.notifyDataSetChanged();
                // scroll to the message with the searched time
                if (activity.messages.size() <= 20) {
                    int index = 0;
                    for (VMessage msg1 : activity.messages) {
                        index++;
                        if (msg1.getDate() == activity.searchTime) {
                            // The adapter shows the list newest last, so the index counts from the end.
                            int position = activity.messages.size() - index + activity.listView.getHeaderViewsCount();
                            AppLogger.info("listView.setSelection " + position);
                            activity.listView.setSelection(position);
                            break;
                        }
                    }
                }
                if (activity.listView != null && !activity.sessionLoader.isAllLoaded()) {
                    activity.listView.setPullRefreshEnable(true);
                }
                break;
            case 104:
                activity.messages.clear();
                activity.messages.addAll((List<VMessage>) msg.obj);
                ChatActivity.showListView(activity, true);
                activity.loadingView.setVisibility(View.GONE);
                activity.chatAdapter.notifyDataSetChanged();
                // Selects one past the last message, counting headers: 5 messages and 1 header
                // select position 6.
                activity.listView.setSelection(activity.messages.size() + activity.listView.getHeaderViewsCount());
                if (activity.listView != null && !activity.sessionLoader.isAllLoaded()) {
                    activity.listView.setPullRefreshEnable(true);
                }
                break;
            case 105:
                List<VMessage> moreList = (List<VMessage>) msg.obj;
                activity.messages.addAll(moreList);
                // Normal mode follows new rows only when the last row is visible, so the selection
                // below is kept.
                activity.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                activity.chatAdapter.notifyDataSetChanged();
                // Selects the last newly loaded row, counting headers: 10 rows and 1 header give
                // position 10.
                activity.listView.setSelection((moreList.size() + activity.listView.getHeaderViewsCount() - 1));
                if (activity.listView != null && !activity.sessionLoader.isAllLoaded()) {
                    activity.listView.setPullRefreshEnable(true);
                }
                break;
            case 266:
                // A null obj clears draftMessage and leaves the input text as it is.
                activity.draftMessage = (VMessage) msg.obj;
                if (activity.draftMessage != null) {
                    AppLogger.verbose("draft loaded:" + activity.draftMessage.toString(), new Object[0]);
                    activity.inputLayout.showTextInput(activity.draftMessage.body);
                }
                break;
            case 4660:
                // The check runs synchronously on this handler's thread against the current
                // contact number.
                boolean success = activity.sendPermissionChecker.canAutoReply(activity.contact.phoneNumber);
                activity.updateSendState(success);
                break;
            default:
                break;
        }
    }
}
