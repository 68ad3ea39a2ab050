/*
 * Runs on a pool thread to ask the server, through a handshake over the current connection, for
 * the relation of one number, and stores the answer. A ready reply that has an entry for the
 * number is saved to RelationStore. The finally block always rebuilds the manager's map from the
 * store and sends message 4660, so the handler hears back even after a failure.
 */
package com.obrorio.ui.contacts;

import android.os.Handler;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.provider.RelationStore;
import com.obrorio.VvmManager;
import com.obrorio.contact2.ContactRelation;
import com.obrorio.smack.HandShakeIQ;
import com.obrorio.smack.HandShakeRequest;

final class QueryRelationTask implements Runnable {
    private ContactRelationManager manager;
    private String number;
    private Handler handler;


    QueryRelationTask(ContactRelationManager contactRelationManager, String str, Handler handler) {
        manager = contactRelationManager;
        number = str;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            VvmManager.getInstance();
            HandShakeRequest handShakeRequest = new HandShakeRequest(VvmManager.getConnectionManager().getConnection(), number, RelationStore.createInviteTimeSource(manager.context));
            HandShakeIQ resultIQ = handShakeRequest.fetchHandShake();
            AppLogger.info("resultIQ.isSucceful() " + resultIQ.isReady());
            if (resultIQ.isReady()) {
                ContactRelation relation = resultIQ.getContacts().get(number);
                AppLogger.info("number " + number + " relation " + relation);
                if (relation != null) {
                    if (manager.relations.containsKey(number)) {
                        // Copies the cached last invite time onto the fresh relation, so the
                        // locally known time is saved along with it.
                        relation.setLastInviteTime(manager.relations.get(number).getLastInviteTime());
                    }
                    manager.provider.saveInviteRecord(relation);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.relations.clear();
            for (ContactRelation relation2 : manager.provider.getAllRecords()) {
                manager.relations.put(relation2.getPhoneNumber(), relation2);
            }
            manager.loaded = true;
            handler.sendEmptyMessage(4660);
        }
    }
}
