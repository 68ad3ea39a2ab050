/*
 * Observable source for the order request. It calls b_2.a with the app channel and 1 and emits
 * whether the result succeeded. For non-VIP orders only, it passes the description to
 * AnalyticsTracker.order. This matches the result action, which also tracks success only for
 * non-VIP orders.
 */
package com.obrorio.ui;

import android.support.v4.app.b_2;

import rx.Observable;
import com.obrorio.net.ResultEntity;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppUtils;

import rx.Subscriber;

final class BusinessManageActivityVipOrderAction implements Observable.OnSubscribe {
    private boolean isVipOrder;
    private BusinessManageActivity activity;

    BusinessManageActivityVipOrderAction(BusinessManageActivity activity, boolean isVipOrder) {
        this.activity = activity;
        this.isVipOrder = isVipOrder;
    }

    @Override
    public final void call(Object value) {
        Subscriber subscriber = (Subscriber) value;
        ResultEntity<Void> result = b_2.a(AppUtils.getChannel(activity.getApplicationContext()), 1);
        subscriber.onNext(Boolean.valueOf(result.isSuccess()));
        if (!this.isVipOrder) {
            AnalyticsTracker.order(result.getDescription());
        }
    }
}
