/*
 * Removes a binding from the in-memory cache once the server confirms its deletion, so later
 * fetchContacts calls no longer return it.
 */
package com.lornelia.data;

import rx.functions.Action1;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.model.GreetingBindContacts;
import com.obrorio.net.VResponse;

import java.util.Iterator;

final class DeleteBindCacheAction implements Action1 {
    private GreetingBindRepository repository;
    private String greetingId;

    DeleteBindCacheAction(GreetingBindRepository repository, String greetingId) {
        this.repository = repository;
        this.greetingId = greetingId;
    }

    @Override
    public final void call(Object o) {
        VResponse response = (VResponse) o;

        // A failed delete leaves the cache untouched. With no cache there is nothing to remove.
        if (!response.isSuccess() || repository.cache == null) {
            return;
        }

        Iterator<GreetingBindContacts> iterator = repository.cache.iterator();
        while (iterator.hasNext()) {
            // Entries are matched by getId, ignoring case, and the loop stops at the first hit, so
            // at most one entry is removed. Using Iterator.remove avoids a
            // ConcurrentModificationException while looping.
            if (!iterator.next().getId().equalsIgnoreCase(greetingId)) {
                continue;
            }

            iterator.remove();
            AppLogger.info("缓存已经更新");
            break;
        }
    }
}
