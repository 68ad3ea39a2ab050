/*
 * Runnable for the fragment's cancel step. It calls b_2.a with the app channel and 0 and sends
 * message 20 to the fragment's handler on success or 21 on failure. It then passes the description
 * to AnalyticsTracker.cancelOrder. The outcome reaches the fragment only through those message
 * codes.
 */
package com.obrorio.ui;

import android.support.v4.app.b_2;

import com.obrorio.net.ResultEntity;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppUtils;

final class BusinessManageFragmentCancelOrderRunnable implements Runnable {
    private BusinessManageFragment fragment;

    BusinessManageFragmentCancelOrderRunnable(BusinessManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ResultEntity<Void> result = b_2.a(AppUtils.getChannel(this.fragment.activity.getApplicationContext()), 0);
        if (result.isSuccess())
            this.fragment.handler.sendEmptyMessage(20);
        else
            this.fragment.handler.sendEmptyMessage(21);
        AnalyticsTracker.cancelOrder(result.getDescription());
    }
}
