/*
 * Bridges the message store's observer callbacks to MainActivity. Each callback ignores the
 * number, message or event it carries and calls the same method.
 */
package com.obrorio.ui;

import com.obrorio.data.message.MessageObserver;
import com.obrorio.data.message.VMessage;
import com.obrorio.event.MessageEvent;

/**
 * Every message-store event triggers the same full loadData().
 */
final class MainMessageChangeListener implements MessageObserver {
    /**
     * loadData is called directly, so it runs on whichever thread the observer is notified on.
     */
    private MainActivity activity;

    MainMessageChangeListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onNumberAdded(String str) {
        this.activity.loadData();
    }

    @Override
    public final void onMessageAdded(VMessage vMessage) {
        this.activity.loadData();
    }

    @Override
    public final void onNumberRemoved(String str) {
        this.activity.loadData();
    }

    @Override
    public final void onStatusChanged(MessageEvent messageEvent) {
        this.activity.loadData();
    }

    @Override
    public final void onMessageRemoved(VMessage vMessage) {
        this.activity.loadData();
    }

    @Override
    public final void onMessageUpdated(VMessage vMessage) {
        this.activity.loadData();
    }
}
