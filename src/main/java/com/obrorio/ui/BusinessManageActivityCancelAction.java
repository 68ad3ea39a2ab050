/*
 * Observable source for cancelling the business order. It calls b_2.a with the app channel and 0
 * and emits whether the result succeeded as a Boolean. It then passes the result description to
 * AnalyticsTracker.cancelOrder. It emits one value and does not call onCompleted.
 */
package com.obrorio.ui;

import android.support.v4.app.b_2;

import rx.Observable;
import com.obrorio.net.ResultEntity;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppUtils;

import rx.Subscriber;

final class BusinessManageActivityCancelAction implements Observable.OnSubscribe {
    private BusinessManageActivity activity;

    BusinessManageActivityCancelAction(BusinessManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object value) {
        Subscriber subscriber = (Subscriber) value;
        ResultEntity<Void> result = b_2.a(AppUtils.getChannel(activity.getApplicationContext()), 0);
        // The Boolean reaches the subscriber before the analytics call runs.
        subscriber.onNext(Boolean.valueOf(result.isSuccess()));
        AnalyticsTracker.cancelOrder(result.getDescription());
    }
}
