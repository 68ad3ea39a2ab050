/*
 * Receives the newly created binding fetched by CreateBindCacheAction and folds it into the cache.
 * A failed fetch, or a missing cache, sets the cache to null instead, so the next fetch reloads
 * from the server.
 */
package com.lornelia.data;

import com.jaldedor.log.AppLogger;
import com.obrorio.data.model.GreetingBindContacts;
import com.obrorio.net.ResponseSubscriber;
import com.obrorio.net.VResponse;

import java.util.Arrays;

final class UpdateBindCacheSubscriber extends ResponseSubscriber<GreetingBindContacts> {
    private CreateBindCacheAction action;

    UpdateBindCacheSubscriber(CreateBindCacheAction action) {
        this.action = action;
    }

    @Override
    public final void handleResult(VResponse<GreetingBindContacts> response) {
        if (response.isSuccess() && action.repository.cache != null) {
            for (GreetingBindContacts contacts : action.repository.cache) {
                // Removes the newly bound contacts from every existing entry, then appends the new
                // one. For example, if entry A holds c1 and c2 and the new binding takes c2, A
                // keeps only c1.
                contacts.getItems().removeAll(Arrays.asList(action.contactIds));
            }
            action.repository.cache.add(response.getData());
            AppLogger.info("缓存已经更新");
        } else {
            action.repository.cache = null;
        }
    }
}
