/*
 * Handles the binding fetched for a reply voice id. On success it stores the binding id on the
 * activity, looks up contacts for the bound numbers, removes those numbers from the loader's
 * contact list and emits the looked-up contacts. On any failure it emits an empty list. The
 * contact list is changed in place, so the caller then sees it without the bound numbers.
 */
package com.obrorio.ui;

import com.obrorio.contact.loader.ContactsManager;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.data.model.GreetingBindContacts;
import com.obrorio.net.ResponseSubscriber;
import com.obrorio.net.VResponse;

import com.jaldedor.log.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class GreetingContactsCallback2
        extends ResponseSubscriber<GreetingBindContacts> {
    private GreetingContactsLoader loader;
    private rx.Subscriber subscriber;

    GreetingContactsCallback2(GreetingContactsLoader loader, rx.Subscriber subscriber) {
        this.loader = loader;
        this.subscriber = subscriber;
    }

    @Override
    public void handleResult(
            VResponse<GreetingBindContacts> result) {
        AppLogger.info("result " + result);
        if (result.isSuccess()) {
            List<String> candidates = result.getData().getItems();
            loader.activity.replyRelationId = result.getData().getId();
            //从候选号码查找联系人对象
            List<SimpleContact> contacts = ContactsManager.getInstance().getContacts(candidates);
            //从联系人数据中删除已经被设置语音回复的联系人
            Iterator<SimpleContact> iter = loader.contactList.iterator();
            while (iter.hasNext()) {
                SimpleContact contact = iter.next();
                if (candidates.contains(contact.phoneNumber)) {
                    iter.remove();
                    AppLogger.info("remove " + contact.phoneNumber);
                }
            }
            subscriber.onNext(contacts);
        } else {
            if (result.getResCode() == 100001) {
                subscriber.onNext(new ArrayList<>());
            } else {
                subscriber.onNext(new ArrayList<>());
            }
        }
    }
}
