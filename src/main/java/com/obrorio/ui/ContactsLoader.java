/*
 * Produces the candidate-contact hits for the search flow. With a reply voice id, it converts
 * candidateContacts to conversations, searches them for the current keyword and emits the hits as
 * one SimpleContactList. Without a reply voice id, it emits an empty list.
 */
package com.obrorio.ui;

import rx.Subscriber;
import rx.Observable;
import android.text.TextUtils;

import com.obrorio.contact2.SearchHelper;
import com.obrorio.contact2.SimpleContactList;
import com.obrorio.util.AppHelper;

final class ContactsLoader implements Observable.OnSubscribe {
    private ContactsHandler parent;

    ContactsLoader(ContactsHandler parent) {
        this.parent = parent;
    }

    @Override
    public void call(final Object o) {
        Subscriber subscriber = (Subscriber) o;
        if (!TextUtils.isEmpty(parent.activity.replyVoiceId)) {
            final SimpleContactList contacts = new SimpleContactList();
            contacts.addAll(SearchHelper.search(parent.activity.keyword, AppHelper
                    .toConversationList(parent.activity, parent.activity.candidateContacts)));
            subscriber.onNext(contacts);
        } else {
            subscriber.onNext(new SimpleContactList());
        }
    }
}
