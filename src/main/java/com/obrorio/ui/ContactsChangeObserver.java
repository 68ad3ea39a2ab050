package com.obrorio.ui;

import android.database.ContentObserver;
import android.os.Handler;

import com.jaldedor.log.AppLogger;

final class ContactsChangeObserver extends ContentObserver
{
    private AllContanctsFragment fragment;
    ContactsChangeObserver(AllContanctsFragment instance, Handler handler)
    {
        super(handler);
        fragment = instance;
    }

    /**
     * Any contact change reruns the filter with the current filter text, so the list rebuilds
     * under the same query.
     */
    public final void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        AppLogger.verbose("关系库更新", new Object[0]);
        fragment.contactFilter.filter(fragment.getFilterText());
    }
}
