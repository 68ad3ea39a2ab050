package com.obrorio.ui.message;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.message.VMessage;

import java.util.List;

/**
 * Applies loaded message lists to the assistant screen on this handler's looper, chosen by
 * msg.what.
 */
final class AssistantMessageHandler extends Handler {
    private AssistantChatActivity activity;

    AssistantMessageHandler(AssistantChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 104:
                if (msg.obj != null) {
                    List<VMessage> messagesList = (List<VMessage>) msg.obj;
                    AssistantChatActivity.setMessages(activity, messagesList);
                    // Selecting position messages.size() puts the list at its end after the
                    // update.
                    activity.lvMessage.setSelection(activity.messages.size());
                }
                break;
            case 105:
                AppLogger.info("MSG_MESSAGE_LOADMORE_DONE");
                // Unlike the other cases, obj is used without a null check, so senders must always
                // pass a list here.
                List<VMessage> moreList = (List<VMessage>) msg.obj;
                AssistantChatActivity.appendMessages(activity, moreList);
                activity.loadingView.setVisibility(View.GONE);
                // Selects the last of the newly loaded rows, counting headers: 10 rows and 1
                // header give position 10.
                activity.lvMessage.setSelection((moreList.size() + activity.lvMessage.getHeaderViewsCount() - 1));
                break;
            case 114:
                if (msg.obj != null) {
                    List<VMessage> messagesList1 = (List<VMessage>) msg.obj;
                    AssistantChatActivity.setMessages(activity, messagesList1);
                    // scroll to the message with the searched time
                    if (activity.messages.size() <= 20) {
                        int index = 0;
                        for (VMessage msg1 : activity.messages) {
                            index++;
                            // Needs an exact date match with selectTime; if nothing matches, the
                            // selection is left unchanged.
                            if (msg1.getDate() == activity.selectTime) {
                                // The adapter shows the list newest last, so the index counts from the end.
                                int position = activity.messages.size() - index + activity.lvMessage.getHeaderViewsCount();
                                AppLogger.info("listView.setSelection " + position);
                                activity.lvMessage.setSelection(position);
                                break;
                            }
                        }
                    }
                }
                break;
            case 999:
                if (msg.obj != null) {
                    List<VMessage> messagesList = (List<VMessage>) msg.obj;
                    AssistantChatActivity.setMessages(activity, messagesList);
                }
                break;
            default:
                break;
        }
    }
}
