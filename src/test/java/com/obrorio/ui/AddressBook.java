package com.obrorio.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's address book (ContactsContract's phone rows), which Robolectric does not have: an
 * in-memory table with the columns the app's ContactLoader reads.
 */
public final class AddressBook extends ContentProvider {

    private SQLiteDatabase db;

    public static AddressBook install() {
        return Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with one number; sortKey orders the list (pinyin of the name). */
    public AddressBook add(String name, String sortKey, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(ContactsContract.Contacts.SORT_KEY_PRIMARY, sortKey);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        long id = db.insert("phones", null, values);
        values.clear();
        values.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
        db.update("phones", values, "_id = ?", new String[]{String.valueOf(id)});
        return this;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table phones (_id integer primary key autoincrement, contact_id integer,"
                + " display_name text, sort_key text, data1 text)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("phones", projection, selection, args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
