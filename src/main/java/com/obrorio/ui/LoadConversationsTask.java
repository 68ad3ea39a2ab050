/*
 * Loads call records and hands them to the UI thread for display.
 */
package com.obrorio.ui;

import com.obrorio.data.model.CallRecord;

import java.util.ArrayList;

final class LoadConversationsTask implements Runnable
{

    final SimpleConversationActivity activity;
    LoadConversationsTask(SimpleConversationActivity instance)
    {
        activity = instance;
    }

    public final void run()
    {
        // The query runs on the thread that runs this task. Only the list update moves to the UI
        // thread.
        ArrayList<CallRecord> tmp = SimpleConversationActivity.queryConversations();
        activity.runOnUiThread(new AddConversationsRunnable(this, tmp));
    }
}
