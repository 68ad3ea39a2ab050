/*
 * Starts the reply-voice contact load. With a reply voice id, it subscribes a
 * GreetingContactsCallback2 to the repository's binding fetch for that id, and that callback later
 * emits the bound contacts. Without an id, it emits an empty list at once. activity and
 * contactList are package-visible for that callback.
 */
package com.obrorio.ui;

import android.text.TextUtils;

import com.lornelia.data.GreetingBindRepository;

import java.util.ArrayList;
import java.util.List;

final class GreetingContactsLoader implements rx.Observable.OnSubscribe {
    final SelectContactsActivity activity;
    final List contactList;

    GreetingContactsLoader(SelectContactsActivity activity, List contactList) {
        this.activity = activity;
        this.contactList = contactList;
    }

    @Override
    public void call(final Object o) {
        final rx.Subscriber subscriber = (rx.Subscriber) o;
        if (!TextUtils.isEmpty(activity.replyVoiceId)) {
            GreetingBindRepository.getInstance().fetchBindingByGreetingId(activity.replyVoiceId)
                    .subscribe(new GreetingContactsCallback2(this, subscriber));
        } else {
            subscriber.onNext(new ArrayList<>());
        }
    }
}
