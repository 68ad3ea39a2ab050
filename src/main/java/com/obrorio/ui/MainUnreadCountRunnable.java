/*
 * Counts unread messages through VvmManager's message handler. It sends the count to
 * MainActivity's handler as message 300, boxed as the message object.
 */
package com.obrorio.ui;

import com.obrorio.VvmManager;

final class MainUnreadCountRunnable implements Runnable {
    private MainActivity activity;

    MainUnreadCountRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        int countUnread = VvmManager.getInstance().getMessageHandler().countUnread(false);
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(300, Integer.valueOf(countUnread)));
    }
}
