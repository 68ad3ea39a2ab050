package com.obrorio.ui;

import android.support.v4.app.b_2;

import com.reactive.source.OnSubscribe;

import reactive.ResponseSubscriber;

/**
 * Emits b_2.f for the stored phone number and password to the subscriber.
 */
final class PassQueryKeyAction implements OnSubscribe {
    private String phoneNumber;
    private String password;

    PassQueryKeyAction(LoginByPassFragment loginByPassFragment, String str, String str2) {
        this.phoneNumber = str;
        this.password = str2;
    }

    /**
     * The subscriber passed in must be a ResponseSubscriber; the cast fails otherwise.
     */
    @Override
    public final void call(Object obj) {
        ((ResponseSubscriber) obj).onNext(b_2.f(this.phoneNumber, this.password));
    }
}
