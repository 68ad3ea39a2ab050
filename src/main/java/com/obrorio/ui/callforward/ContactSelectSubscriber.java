package com.obrorio.ui.callforward;

import android.app.Activity;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.ui.SelectContactsActivity;
import com.obrorio.util.AnalyticsTracker;

import rx.Subscriber;

/**
 * Only a true value opens contact selection to bind this greeting's file id. The value must be a
 * non-null Boolean, or the unboxing throws.
 */
final class ContactSelectSubscriber extends Subscriber<Boolean> {

    private GreetingItemView view;

    ContactSelectSubscriber(GreetingItemView view) {
        this.view = view;
    }

    @Override
    public final void onNext(Boolean aBoolean) {
        AppLogger.info("aBoolean " + aBoolean);
        if (aBoolean) {
            SelectContactsActivity.startWithReplyVoice((Activity) this.view.getContext(), this.view.getContext().getString(R.string.title_select_contacts), this.view.greeting.getFileID());
            AnalyticsTracker.bindReplyVoiceContactEvent(2);
        }
    }

    @Override
    public final void onCompleted() {
        AppLogger.info("onCompleted");
    }

    @Override
    public final void onError(Throwable e) {
        e.printStackTrace();
    }
}
