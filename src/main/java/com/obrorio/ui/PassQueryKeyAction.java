/*
 * Rx source that emits a single value, the result of b_2.f with the phone number and password, to
 * whoever subscribes. The fragment argument is not kept.
 */
package com.obrorio.ui;

import android.support.v4.app.b_2;

import rx.Observable;
import rx.Subscriber;

final class PassQueryKeyAction implements Observable.OnSubscribe {
    private String phoneNumber;
    private String password;

    PassQueryKeyAction(LoginByPassFragment loginByPassFragment, String str, String str2) {
        this.phoneNumber = str;
        this.password = str2;
    }

    /**
     * The subscriber is the one b_2.a builds around PassActivateResultAction.
     */
    @Override
    public final void call(Object obj) {
        ((Subscriber) obj).onNext(b_2.f(this.phoneNumber, this.password));
    }
}
