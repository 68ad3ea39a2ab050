/*
 * Runs on a pool thread to rebuild the manager's relation map from RelationStore without
 * contacting the server. It then marks the map loaded and sends message 4660 to the handler, which
 * must not be null.
 */
package com.obrorio.ui.contacts;

import android.os.Handler;

import com.obrorio.contact2.ContactRelation;

final class ReloadRelationsTask implements Runnable {
    private ContactRelationManager manager;
    private Handler handler;

    ReloadRelationsTask(ContactRelationManager contactRelationManager, Handler handler) {
        manager = contactRelationManager;
        this.handler = handler;
    }

    @Override
    public final void run() {
        manager.relations.clear();
        for (ContactRelation relationInfo : manager.provider.getAllRecords()) {
            manager.relations.put(relationInfo.getPhoneNumber(), relationInfo);
        }
        manager.loaded = true;
        handler.sendEmptyMessage(4660);
    }
}
