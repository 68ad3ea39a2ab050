/*
 * Emits the repository's in-memory bound-contacts list as a successful response, so a cache hit
 * looks like a network reply to subscribers.
 */
package com.lornelia.data;

import com.obrorio.net.VResponse;

final class CachedGreetingCallback implements rx.Observable.OnSubscribe {
    private GreetingBindRepository repository;

    CachedGreetingCallback(GreetingBindRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void call(Object o) {
        rx.Subscriber subscriber = (rx.Subscriber) o;
        VResponse response = new VResponse();
        response.setResCode(0);
        // The cache field is read when a subscriber subscribes, not when this object is built.
        response.setData(repository.cache);
        response.setMsg("来自本地缓存");
        subscriber.onNext(response);
        subscriber.onCompleted();
    }
}
