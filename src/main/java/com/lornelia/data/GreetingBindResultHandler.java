/*
 * Serves as the doOnNext step of a network fetch: stores a successful bound-contacts response in
 * the repository cache and ignores failed responses.
 */
package com.lornelia.data;

import rx.functions.Action1;

import com.obrorio.data.model.GreetingBindContacts;
import com.obrorio.net.VResponse;

import java.util.List;

final class GreetingBindResultHandler implements Action1 {
    private GreetingBindRepository repository;

    GreetingBindResultHandler(GreetingBindRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void call(Object o) {
        VResponse response = (VResponse) o;
        if (response.isSuccess()) {
            // The response's list is kept by reference, so later cache patches edit that same
            // list.
            repository.cache = (List<GreetingBindContacts>) response.getData();
        }
    }
}
