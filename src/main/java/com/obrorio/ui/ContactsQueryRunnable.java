/*
 * Searches all of the activity's contacts for the current keyword and sends the hits to the
 * activity's handler as message 101, the code ContactsHandler acts on.
 */
package com.obrorio.ui;

import com.obrorio.contact2.SearchHelper;
import com.obrorio.contact2.SimpleContactList;
import com.obrorio.util.AppHelper;

final class ContactsQueryRunnable implements Runnable{
    private ContactsLoadRunnable parent;

    ContactsQueryRunnable(ContactsLoadRunnable loadRunnable) {
        parent = loadRunnable;
    }

    @Override
    public void run() {
        SimpleContactList contacts = new SimpleContactList();
        contacts.addAll(SearchHelper.search(parent.activity.keyword, AppHelper.toConversationList
                (parent.activity, parent.activity.contacts)));
        parent.activity.handler.sendMessage(parent.activity.handler.obtainMessage(101, contacts));
    }
}
