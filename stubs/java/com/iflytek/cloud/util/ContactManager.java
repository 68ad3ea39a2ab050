/*
 * Stand-in for the iflytek speech SDK (com.iflytek.cloud, outside SDK that can't be had here): reads the names of the phone's contacts that have a phone number, one per line, for
 * the recognizer's lexicon. The names count as changed when they differ from the last query of
 * this process.
 */
package com.iflytek.cloud.util;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.util.LinkedHashSet;
import java.util.Set;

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
                Set<String> names = new LinkedHashSet<>();
                Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        names.add(cursor.getString(0));
                    }
                    cursor.close();
                }
                StringBuilder lines = new StringBuilder();
                for (String name : names) {
                    lines.append(name).append('\n');
                }
                String text = lines.toString();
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
