/*
 * Appends a loaded batch of call records to the activity's conversation list on the UI thread,
 * then refreshes the adapter.
 */
package com.obrorio.ui;

import java.util.ArrayList;

final class AddConversationsRunnable implements Runnable
{

    public final void run()
    {
        // Adds to the existing entries and does not clear them first.
        parent.activity.conversations.addAll(items);
        parent.activity.adapter.notifyDataSetChanged();
    }

    private LoadConversationsTask parent;
    private ArrayList items;
    AddConversationsRunnable(LoadConversationsTask loadconversationstask, ArrayList arraylist)
    {
        parent = loadconversationstask;
        items = arraylist;

    }
}
