/*
 * Collects messages awaiting a status-bar notification in a static list and, for each one added,
 * schedules a RefreshTask on ThreadPools to rebuild notification 154; clearNotifications empties
 * the list and cancels that notification, and does nothing before the first instance exists.
 */
package com.obrorio.contact;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obrorio.MyApplication;
import com.obrorio.data.message.VMessage;
import com.obrorio.task.ThreadPools;

import java.util.LinkedList;

public final class StatusBarNotifier {
    
    static LinkedList<VMessage> pendingMessages;
    static Context context;
    String title;
    String text;
    Intent intent;
    
    /**
     * Each construction replaces the static list and context, so messages added through an earlier
     * instance no longer appear.
     */
    public StatusBarNotifier() {
        context = MyApplication.appContext;
        pendingMessages = new LinkedList<VMessage>();
    }

    public final void addMessage(VMessage message) {
        synchronized (pendingMessages) {
            pendingMessages.add(message);
            ThreadPools.execute(new RefreshTask(this));
        }
    }

    public static void clearNotifications() {
        if (pendingMessages != null) {
            synchronized (pendingMessages) {
                pendingMessages.clear();
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(154);
            }
        }
    }
}
