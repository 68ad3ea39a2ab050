/*
 * Receives the result of an asynchronous auto-response request made from the guide screen. On
 * success it logs the returned value, opens the auto-response settings screen flagged as coming
 * from the guide, and closes the guide. On completion or error it hides the loading indicator and
 * re-enables the open button.
 */
package com.obrorio.ui;

import android.content.Intent;

import rx.Subscriber;
import com.jaldedor.log.AppLogger;
import com.obrorio.net.VResponse;

final class AutoResponseSubscriber extends Subscriber
{

    public final void onCompleted()
    {
        activity.hideLoading();
        activity.btnOpenExperience.setEnabled(true);
    }

    public final void onError(Throwable throwable)
    {
        activity.hideLoading();
        activity.btnOpenExperience.setEnabled(true);
    }

    public final void onNext(Object obj)
    {
        // onNext expects a VResponse whose data is an Integer, because both casts here depend on
        // that.
        AppLogger.debug((new StringBuilder("自动短信回复开关：")).append((Integer)((VResponse)obj).getData()).toString());
        Intent intent = new Intent();
        intent.putExtra("is_form_guide", true);
        intent.setClass(activity, AutoMsgResponseActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    private AutoMsgGuideActivity activity;
    AutoResponseSubscriber(AutoMsgGuideActivity instance)
    {
        activity = instance;
    }


}
