package com.obrorio.ui.conversation;

import android.os.Handler;

import com.obrorio.VvmManager;
import com.obrorio.data.message.VConversation;
import com.obrorio.task.ThreadPools;
import com.obrorio.util.AppHelper;

import java.util.List;

/**
 * Loads every intercepted conversation off the UI thread and posts the list to the fragment's
 * handler as message 1.
 */
final class InterceptListLoader implements Runnable {
    private Handler handler;

    InterceptListLoader(Handler handler) {
        this.handler = handler;
    }

    /**
     * Reloads the list; the result replaces the fragment's rows.
     */
    final void refresh() {
        ThreadPools.execute(this);
    }

    @Override
    public final void run() {
        // A limit of -1 queries all rows.
        List<VConversation> conversations = VvmManager.getInstance().getMessageHandler().getDbProvider()
                .queryConversations(0, -1, true);
        if (!conversations.isEmpty()) {
            AppHelper.fillContacts(conversations);
        }
        handler.sendMessage(handler.obtainMessage(1, conversations));
    }
}
