/*
 * Handles the server reply to deleting a greeting binding, reaching the row's adapter through the
 * click listener that started the request. On success it collapses the row, shows a confirmation
 * toast, removes the greeting from the adapter's list and refreshes it, then reports an analytics
 * event. On failure it shows the server's message.
 */
package com.obrorio.ui.adapter;

import android.widget.Toast;

import com.obrorio.net.ResponseSubscriber;
import com.obrorio.net.VResponse;
import com.obrorio.util.AnalyticsTracker;

final class DeleteGreetingCallback extends ResponseSubscriber<Void> {
    private DeleteGreetingClickListener parentClickListener;

    DeleteGreetingCallback(DeleteGreetingClickListener clickListener) {
        parentClickListener = clickListener;
    }

    @Override
    public final void handleResult(VResponse<Void> result) {
        if (result.isSuccess()) {
            // 更新列表
            parentClickListener.viewHolder.expandedView.collapse(false);
            Toast.makeText(parentClickListener.viewHolder.adapter.activity, "删除成功", Toast.LENGTH_SHORT).show();
            parentClickListener.viewHolder.adapter.greetings.remove(parentClickListener.viewHolder.greeting);
            parentClickListener.viewHolder.adapter.notifyDataSetChanged();
            AnalyticsTracker.reportEvent(AnalyticsTracker.deleteSpecifyNumberReplyVoice);
        } else {
            Toast.makeText(parentClickListener.viewHolder.adapter.activity, result.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
