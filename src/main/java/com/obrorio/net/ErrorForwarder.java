package com.obrorio.net;

import com.android.volley.p;
import com.android.volley.q;
import com.android.volley.v;

/**
 * Drops the incoming error and reports ResultEntity.networkError() instead, so the error details
 * are not passed on.
 */
final class ErrorForwarder implements p {
    private q listener;

    ErrorForwarder(q l) {
        this.listener = l;
    }

    @Override
    public final void a(v volleyError) {
        this.listener.a(ResultEntity.networkError());
    }
}
