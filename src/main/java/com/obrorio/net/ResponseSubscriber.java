/*
 * Routes each emitted item, and any error, into one abstract handleResult method; an error's stack
 * trace is printed and VResponse.NETWORK_ERROR is passed in its place.
 */
package com.obrorio.net;

import rx.Subscriber;

public abstract class ResponseSubscriber<T> extends Subscriber {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        handleResult((VResponse<T>) VResponse.NETWORK_ERROR);
    }

    @Override
    public void onNext(Object response) {
        handleResult((VResponse<T>) response);
    }

    public abstract void handleResult(VResponse<T> response);
}
