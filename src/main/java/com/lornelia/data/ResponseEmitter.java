package com.lornelia.data;

import com.obrorio.net.VResponse;

final class ResponseEmitter implements com.d.a.p {
    private VResponse response;

    ResponseEmitter(QueryBindByIdFunc queryBindByIdFunc, VResponse response) {
        this.response = response;
    }

    /**
     * Emits the prepared response exactly once, then completes.
     */
    @Override
    public final void call(Object o) {
        c.p t = (c.p) o;
        t.onNext(response);
        t.onCompleted();
    }
}
