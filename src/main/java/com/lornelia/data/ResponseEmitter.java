/*
 * Emits one prepared response and then completes. Every subscriber receives the same response
 * object.
 */
package com.lornelia.data;

import com.obrorio.net.VResponse;

final class ResponseEmitter implements rx.Observable.OnSubscribe {
    private VResponse response;

    ResponseEmitter(QueryBindByIdFunc queryBindByIdFunc, VResponse response) {
        this.response = response;
    }

    @Override
    public final void call(Object o) {
        rx.Subscriber t = (rx.Subscriber) o;
        t.onNext(response);
        t.onCompleted();
    }
}
