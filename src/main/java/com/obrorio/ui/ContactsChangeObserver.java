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
     * Any relation change reloads the relations; the fragment then repaints its list (message
     * 4660).
     */
    public final void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        AppLogger.verbose("关系库更新", new Object[0]);
        fragment.contactFilter.refresh(fragment.getHandler());
    }
}
