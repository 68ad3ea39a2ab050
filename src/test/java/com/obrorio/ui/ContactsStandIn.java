package com.obrorio.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

/**
 * The system contacts, which Robolectric does not have: one in-memory table of phone rows with the
 * columns the app reads from Phone.CONTENT_URI; other contacts URIs answer nothing.
 */
public class ContactsStandIn extends TableProvider {

    public ContactsStandIn() {
        super("phones", "_id integer primary key, contact_id integer, display_name text, data1 text, sort_key text");
    }

    public static ContactsStandIn install() {
        return Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
    }

    public void add(long contactId, String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.CONTACT_ID, contactId);
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        values.put(Phone.SORT_KEY_PRIMARY, name);
        db.insert("phones", null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (!uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
            return null;
        }
        return super.query(uri, projection, selection, args, order);
    }
}
