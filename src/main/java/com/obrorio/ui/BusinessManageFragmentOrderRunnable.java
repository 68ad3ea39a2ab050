/*
 * Runnable for the fragment's order step. It calls b_2.a with the app channel and 1 and sends
 * message 10 to the fragment's handler on success or 11 on failure. It then passes the description
 * to AnalyticsTracker.order.
 */
package com.obrorio.ui;

import android.support.v4.app.b_2;

import com.obrorio.net.ResultEntity;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppUtils;

final class BusinessManageFragmentOrderRunnable implements Runnable {
    private BusinessManageFragment fragment;

    BusinessManageFragmentOrderRunnable(BusinessManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ResultEntity<Void> result = b_2.a(AppUtils.getChannel(this.fragment.activity.getApplicationContext()), 1);
        if (result.isSuccess())
            this.fragment.handler.sendEmptyMessage(10);
        else
            this.fragment.handler.sendEmptyMessage(11);
        AnalyticsTracker.order(result.getDescription());
    }
}
