/*
 * Runs after a create-binding request. On success, and only when a cache exists, it fetches the
 * new binding from the server and hands it to UpdateBindCacheSubscriber, which patches the cache.
 */
package com.lornelia.data;

import rx.functions.Action1;

import com.obrorio.net.DownloadManager;
import com.obrorio.net.VResponse;

final class CreateBindCacheAction implements Action1 {
    /**
     * Package-visible because UpdateBindCacheSubscriber reads repository and contactIds through
     * this object.
     */
    final GreetingBindRepository repository;
    final String[] contactIds;
    private String greetingId;

    CreateBindCacheAction(GreetingBindRepository repository, String greetingId, String[] contactIds) {
        this.repository = repository;
        this.greetingId = greetingId;
        this.contactIds = contactIds;
    }

    @Override
    public final void call(Object o) {
        VResponse response = (VResponse) o;
        // With no cache there is nothing to patch, and the next fetchContacts loads fresh data.
        if (response.isSuccess() && repository.cache != null) {
            DownloadManager.getInstance().queryGreetingBindByGreetingId(greetingId)
                    .subscribe(new UpdateBindCacheSubscriber(this));
        }
    }
}
