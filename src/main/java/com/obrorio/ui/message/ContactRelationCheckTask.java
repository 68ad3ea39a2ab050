package com.obrorio.ui.message;

import com.jaldedor.log.AppLogger;

/**
 * Captures the connection state when it is created, so it can be posted and run later.
 */
final class ContactRelationCheckTask implements Runnable {
    private ChatActivity activity;
    private boolean connected;

    ContactRelationCheckTask(ChatActivity activity, boolean connected) {
        this.activity = activity;
        this.connected = connected;
    }

    @Override
    public final void run() {
        AppLogger.info("conn " + connected + " hasCheckContactRelation " + activity.canSendMessage + " canSendMessage " + activity.isSendable);
        // Checks permission only when connected and only while canSendMessage is still false.
        if (connected) {
            if (!activity.canSendMessage) {
                activity.checkSendPermission();
            }
        }
    }
}
