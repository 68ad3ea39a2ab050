/*
 * Turns the response of a cancel-mark request into handler message 21 on success or 22 otherwise,
 * for the activity's handler to act on.
 */
package com.obrorio.ui;

import com.android.volley.Response;
import com.obrorio.net.ResultEntity;

/**
 * 取消标记回调
 */
final class MarkNumberBlacklistCallback implements Response.Listener {
    private MyMarkNumberActivity activity;

    MarkNumberBlacklistCallback(MyMarkNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(final Object response) {
        // The raw listener receives Object, which must be a ResultEntity for this cast to succeed.
        final ResultEntity result = (ResultEntity) response;
        if (result.isSuccess()) {
            activity.handler.sendEmptyMessage(21);
        } else {
            activity.handler.sendEmptyMessage(22);
        }
    }
}
