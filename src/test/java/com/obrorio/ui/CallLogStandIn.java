package com.obrorio.ui;

import android.content.ContentValues;
import android.provider.CallLog;

import org.robolectric.Robolectric;

/**
 * The system call log, which Robolectric does not have: an in-memory table with the columns the
 * app reads, answering the app's own selections.
 */
public class CallLogStandIn extends TableProvider {

    public CallLogStandIn() {
        super("calls", "_id integer primary key, number text, name text, type integer, date integer, duration integer");
    }

    public static CallLogStandIn install() {
        return Robolectric.setupContentProvider(CallLogStandIn.class, CallLog.AUTHORITY);
    }

    public void add(String number, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, 0);
        db.insert("calls", null, values);
    }
}
