package com.lornelia.data;

import com.obrorio.net.VResponse;

final class CachedGreetingCallback implements com.d.a.p {
    private GreetingBindRepository repository;

    CachedGreetingCallback(GreetingBindRepository repository) {
        this.repository = repository;
    }

    /**
     * Reads the cache when subscribed, not when built. Emits one response with code 0, then
     * completes.
     */
    @Override
    public final void call(Object o) {
        c.p subscriber = (c.p) o;
        VResponse response = new VResponse();
        response.setResCode(0);
        response.setData(repository.cache);
        response.setMsg("来自本地缓存");
        subscriber.onNext(response);
        subscriber.onCompleted();
    }
}
