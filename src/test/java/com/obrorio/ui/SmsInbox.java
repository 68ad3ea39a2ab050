package com.obrorio.ui;

import android.content.ContentValues;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The phone's SMS inbox (content://sms) for tests: a message delivered here is seen by the app the
 * way the system's SMS provider shows it, with a change notification on the new message's uri.
 */
public final class SmsInbox extends TableProvider {

    public SmsInbox() {
        super("sms", "_id integer primary key autoincrement, address text, read integer, body text, date integer");
    }

    public static SmsInbox install() {
        return Robolectric.setupContentProvider(SmsInbox.class, "sms");
    }

    /** Delivers an unread message from the given address, received now. */
    public void deliver(String address, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("read", 0);
        values.put("date", System.currentTimeMillis());
        insert(Uri.parse("content://sms/inbox"), values);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("sms", null, values);
        Uri message = Uri.withAppendedPath(uri, String.valueOf(id));
        getContext().getContentResolver().notifyChange(message, null);
        return message;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("sms", values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("sms", selection, args);
    }
}
