/*
 * First flatMap step of updateGreeting. A failed update fails the stream with
 * IllegalStateException. Otherwise it clears the cache and returns fetchContacts, so the reload
 * goes to the network.
 */
package com.lornelia.data;

import rx.functions.Func1;

import com.obrorio.net.VResponse;

final class NetworkErrorFunc implements Func1 {
    private GreetingBindRepository repository;

    NetworkErrorFunc(GreetingBindRepository repository) {
        this.repository = repository;
    }

    @Override
    public Object call(Object o) {
        VResponse g = ((VResponse) o);
        if (!g.isSuccess()) {
            throw new IllegalStateException("网络异常");
        }

        repository.cache = null;
        return repository.fetchContacts();
    }
}
