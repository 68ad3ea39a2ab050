/*
 * Applies the mark-number screen's UI updates on the handler's thread for codes 1, 11, 12, 21 and
 * 22. Code 1 replaces the shown list, 11 and 21 reload the list and toast success, and 12 and 22
 * toast failure.
 */
package com.obrorio.ui;

import android.os.Handler;
import android.os.Message;

import com.obrorio.R;
import com.obrorio.data.model.MarkNumber;

import java.util.List;

/**
 * 标记号码页面的消息处理
 */
final class MarkNumberMessageHandler extends Handler {
    private MyMarkNumberActivity activity;

    MarkNumberMessageHandler(MyMarkNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // Any code other than these five is ignored.
        switch (msg.what) {
            case 1: // 标记号码列表加载完成
                // A null obj leaves the current list untouched.
                if (msg.obj != null) {
                    final List<MarkNumber> markList = (List<MarkNumber>) msg.obj;
                    // markNumbers is cleared and refilled in place, keeping the same list object,
                    // and the adapter is then told to redraw.
                    activity.markNumbers.clear();
                    activity.markNumbers.addAll(markList);
                    activity.markNumberAdapter.notifyDataSetChanged();
                }
                break;
            case 11: // 修改标记号码成功
                // A successful change reloads the list so that the new mark appears.
                activity.loadMarkNumbers();
                activity.showToastRes(R.string.toast_modify_mark_successful);
                break;
            case 12: // 修改标记号码失败
                activity.showToastRes(R.string.toast_modify_mark_failed);
                break;
            case 21: // 取消标记号码成功
                activity.loadMarkNumbers();
                activity.showToastRes(R.string.toast_cancel_mark_successful);
                break;
            case 22: // 取消标记号码失败
                activity.showToastRes(R.string.toast_cancel_mark_failed);
                break;
        }
    }
}
