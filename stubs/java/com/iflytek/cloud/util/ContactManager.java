/*
 * Stand-in for the iflytek speech SDK (com.iflytek.cloud, outside SDK that can't be had here): reads the names of the phone's contacts, one per line, for the recognizer's lexicon. The
 * names count as changed when they differ from the last query of this process.
 */
package com.iflytek.cloud.util;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

public class ContactManager {
    public interface ContactListener {
        void onContactQueryFinish(String contactInfos, boolean changeFlag);
    }

    private static String lastNames;
    private final Context context;
    private final ContactListener listener;

    private ContactManager(Context context, ContactListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static ContactManager createManager(Context context, ContactListener listener) {
        return new ContactManager(context, listener);
    }

    public void asyncQueryAllContactsName() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder names = new StringBuilder();
                Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                        new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        names.append(cursor.getString(0)).append('\n');
                    }
                    cursor.close();
                }
                String text = names.toString();
                boolean changed;
                synchronized (ContactManager.class) {
                    changed = !text.equals(lastNames);
                    lastNames = text;
                }
                listener.onContactQueryFinish(text, changed);
            }
        });
    }
}
