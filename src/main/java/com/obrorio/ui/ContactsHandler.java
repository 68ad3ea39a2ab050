/*
 * Reacts to the contact-search message: code 101 carries the search hits in obj. A non-null result
 * is handed to b_2.a together with a ContactsLoader and a ContactsLoadAction built from it. Any
 * other code, and a null obj, is ignored.
 */
package com.obrorio.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.b_2;

import com.obrorio.contact2.SimpleContactList;

final class ContactsHandler extends Handler {
    final SelectContactsActivity activity;

    ContactsHandler(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // search results are ready
            case 101: {
                if (msg.obj != null) {
                    final SimpleContactList contacts = (SimpleContactList) msg.obj;
                    b_2.a(new ContactsLoader(this), new ContactsLoadAction
                            (this, contacts));
                }
            }
            break;
        }
    }
}
