/*
 * Converts the private number marks from the mark manager into MarkNumber items. It hands the list
 * to the activity's handler as message 1, with the list as the message object.
 */
package com.obrorio.ui;

import android.os.Message;

import com.jaldedor.log.AppLogger;
import com.lornelia.data.NumberMarkManager;
import com.obrorio.data.model.MarkNumber;
import com.obrorio.data.model.PrivateNumberMark;

import java.util.ArrayList;
import java.util.List;

/**
 * 标记号码列表的回调
 */
final class MarkNumberListCallback implements NumberMarkManager.MarkListCallback {
    private MyMarkNumberActivity activity;

    MarkNumberListCallback(MyMarkNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(final List<PrivateNumberMark> markList) {
        // A fresh list is built on every call, so an empty markList still sends message 1 carrying
        // an empty, non-null list.
        final List<MarkNumber> items = new ArrayList<>();
        AppLogger.info("markList.size() " + markList.size());
        for (PrivateNumberMark mark : markList) {
            AppLogger.info(mark.toString());
            MarkNumber num = new MarkNumber();
            num.copyFrom(mark);
            items.add(num);
        }
        // sendMessage queues the message on the handler's looper thread, which need not be the
        // thread that called onResult.
        Message message = activity.handler.obtainMessage(1, items);
        activity.handler.sendMessage(message);
    }
}
