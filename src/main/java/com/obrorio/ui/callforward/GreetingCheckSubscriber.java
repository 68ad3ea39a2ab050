package com.obrorio.ui.callforward;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.data.callforward.Greeting;
import com.obrorio.ui.SelectContactsActivity;
import com.obrorio.util.AnalyticsTracker;

import rx.Subscriber;

/**
 * Result of the bind check for a custom greeting: true opens contact selection to bind the
 * greeting's file id. A refused check has already shown its dialog.
 */
final class GreetingCheckSubscriber extends Subscriber<Boolean> {

    private CustomGreetingFragment fragment;
    private Greeting greeting;

    GreetingCheckSubscriber(CustomGreetingFragment fragment, Greeting greeting) {
        this.fragment = fragment;
        this.greeting = greeting;
    }

    @Override
    public final void onNext(Boolean allowed) {
        AppLogger.info("allowed " + allowed);
        if (allowed && fragment.getActivity() != null) {
            SelectContactsActivity.startWithReplyVoice(fragment.getActivity(),
                    fragment.getString(R.string.title_select_contacts), greeting.getFileID());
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
