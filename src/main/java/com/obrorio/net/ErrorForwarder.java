/*
 * Adapts Volley's error callback to a success listener: each VolleyError is dropped and
 * ResultEntity.networkError() is passed to onResponse instead.
 */
package com.obrorio.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorForwarder implements Response.ErrorListener {
    private Response.Listener listener;

    ErrorForwarder(Response.Listener l) {
        this.listener = l;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        this.listener.onResponse(ResultEntity.networkError());
    }
}
