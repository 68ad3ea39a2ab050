/*
 * Observes a Boolean result. True reports an analytics event and opens the greeting chooser titled
 * for selecting a greeting, false does nothing, and an error shows a network-disconnect toast.
 */
package com.obrorio.ui;

import android.content.Intent;

import rx.Observer;

import com.obrorio.R;
import com.obrorio.util.AnalyticsTracker;

/**
 * 结果处理的回调
 */
final class GreetingSelectCallback implements Observer {
    private MyGreetingActivity activity;

    GreetingSelectCallback(MyGreetingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNext(final Object o) {
        // The raw Observer delivers Object, so the value must be a non-null Boolean for the cast
        // and unboxing to succeed.
        if ((Boolean) o) {
            AnalyticsTracker.reportEvent(AnalyticsTracker.createSpecifyNumberReplyVoice);
            Intent i = new Intent(activity, ChangeGreetingActivity.class);
            // CLEAR_TOP brings an existing ChangeGreetingActivity in the task forward and finishes
            // the activities above it, instead of stacking another.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("title", "选择应答语");
            activity.startActivity(i);
        }
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(final Throwable throwable) {
        activity.showToastRes(R.string.toast_network_disconnect);
    }
}
