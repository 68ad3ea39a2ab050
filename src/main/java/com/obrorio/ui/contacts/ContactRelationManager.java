/*
 * Keeps an in-memory map from phone number to ContactRelation, loaded from RelationStore
 * synchronously in the constructor. Background tasks rebuild the map through its package-private
 * fields. queryRelation asks the server about one number and saves the answer, while refresh only
 * reloads from the store. Both replace the map contents on a pool thread and then send message
 * 4660 to the given handler.
 */
package com.obrorio.ui.contacts;

import android.content.Context;
import android.os.Handler;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.provider.RelationStore;
import com.obrorio.contact2.ContactRelation;
import com.obrorio.task.ThreadPools;
import com.obrorio.util.PhoneNumbers;

import java.util.HashMap;
import java.util.Map;

/**
 * 通讯录关系管理类，负责关系的获取、缓存、更新。
 */
public final class ContactRelationManager {
    boolean loaded;
    Context context;
    RelationStore provider;
    Map<String, ContactRelation> relations;

    public ContactRelationManager(Context context) {
        this.context = context;
        provider = new RelationStore(context);
        relations = new HashMap<>();
        loadRelations();
        context.getContentResolver();
    }

    private void loadRelations() {
        for (ContactRelation relation : provider.getAllRecords()) {
            relations.put(relation.getPhoneNumber(), relation);
        }
        loaded = true;
    }

    /**
     * The handler must not be null, because ReloadRelationsTask sends to it unconditionally.
     */
    public final void refresh(Handler handler) {
        ThreadPools.execute(new ReloadRelationsTask(this, handler));
    }

    public final void queryRelation(Handler handler, String number) {
        AppLogger.info("number " + number + " handler " + handler);
        // A null handler or number is ignored, and no message is sent.
        if (!(handler == null || number == null)) {
            ThreadPools.execute(new QueryRelationTask(this, number, handler));
        }
    }

    /**
     * Always false before relations are loaded. A cached relation of type 1, 2 or 3 blocks
     * auto-reply, and any other cached type allows it. Uncached numbers are allowed only if
     * isMobileNumber accepts them.
     */
    public final boolean canAutoReply(String str) {
        if (loaded) {
            ContactRelation contactRelation = relations.get(str);
            if (contactRelation != null) {
                return (contactRelation.getType() == 1 || contactRelation.getType() == 2
                        || contactRelation.getType() == 3) ? false : true;
            } else {
                if (PhoneNumbers.isMobileNumber(str)) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * True when no relation is cached, or when the cached type is 0 or 4 and the last invite fell
     * on an earlier UTC day. Example: type 4 invited yesterday gives true, type 4 invited today
     * gives false, and type 1 gives false.
     */
    public final boolean shouldRefreshRelation(String number) {
        boolean shouldRefresh = true;
        ContactRelation relation = relations.get(number);
        if (relation != null) {
            // Integer division by the number of milliseconds in a day turns both times into day
            // counts since the epoch.
            boolean inviteToday = (System.currentTimeMillis() / 86400000) == (relation.getLastInviteTime() / 86400000);
            boolean typeUnknownOrError = relation.getType() == 0 || relation.getType() == 4;
            if (!inviteToday && typeUnknownOrError) {
                shouldRefresh = true;
            } else {
                shouldRefresh = false;
            }
        }
        return shouldRefresh;
    }

    public final boolean hasRelation(String number) {
        ContactRelation relation = relations.get(number);
        boolean result;
        if (relation != null) {
            // Sets loaded as a side effect whenever a cached relation is found.
            loaded = true;
            AppLogger.info("relation " + relation);
            result = relation.getType() != 0;
        } else {
            result = false;
        }
        return result;
    }

    public final boolean isCached(String str) {
        return loaded && relations.get(str) != null;
    }

}
