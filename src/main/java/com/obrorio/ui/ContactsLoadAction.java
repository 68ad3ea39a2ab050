/*
 * Applies search results to the picker adapter, but only while a keyword is set. It combines two
 * lists: the hits over all contacts, kept from construction, and the incoming list, which is
 * matched against the candidate contacts for the reply-voice section. The empty view is refreshed
 * in every case, even with no keyword.
 */
package com.obrorio.ui;

import rx.functions.Action1;
import android.text.TextUtils;

import com.obrorio.contact2.SimpleContact2;
import com.obrorio.contact2.SimpleContactList;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

final class ContactsLoadAction implements Action1 {
    private ContactsHandler handler;
    private SimpleContactList contacts;

    ContactsLoadAction(ContactsHandler handler, SimpleContactList s) {
        this.handler = handler;
        this.contacts = s;
    }

    @Override
    public void call(Object res) {
        final SimpleContactList contactList = (SimpleContactList) res;
        if (!TextUtils.isEmpty(handler.activity.keyword)) {
            final List<SimpleContact> contacts = AppHelper.matchContacts(handler.activity
                    .contacts, this.contacts);
            // The reply section is shown only when there is a reply voice id and at least one
            // incoming hit; otherwise its header is blanked and its list emptied.
            if (!TextUtils.isEmpty(handler.activity.replyVoiceId) && !contactList.isEmpty()) {
                // A placeholder goes in at index 0 of both the hit list and the matched list.
                // Entry i of the label provider and row i of the contacts stay paired, e.g. both
                // first real entries move from 0 to 1.
                this.contacts.add(0, new SimpleContact2());
                contacts.add(0, new SimpleContact());
                final List<SimpleContact> replies = AppHelper.matchContacts(handler.activity
                        .candidateContacts, contactList);
                handler.activity.adapter.setHeaderText(handler.activity.replyVoiceId);
                handler.activity.adapter.setLabelProvider(contactList);
                handler.activity.adapter.setFilteredContacts(replies);
            } else {
                handler.activity.adapter.setHeaderText("");
                handler.activity.adapter.setFilteredContacts(new ArrayList<SimpleContact>());
            }
            handler.activity.adapter.setInSearchMode(true);
            handler.activity.adapter.setSearchKeyword(handler.activity.keyword);
            handler.activity.adapter.setNumberLabelProviderInternal(this.contacts);
            handler.activity.adapter.setContacts(contacts);
            handler.activity.scrollToPosition(0);
        }
        handler.activity.updateEmptyView();
    }
}
