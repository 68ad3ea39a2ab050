package com.lornelia.data;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldedor.log.AppLogger;
import com.obrorio.event.NetworkEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Network failure of the intercept state sync. The stored states stay as they were; the event
 * tells the waiting screen that the request has ended.
 */
final class ForwardStateErrorHandler implements Response.ErrorListener {
    private NumberMarkManager manager;

    ForwardStateErrorHandler(NumberMarkManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        AppLogger.error("syncForwardState failed " + error);
        EventBus.getDefault().post(new NetworkEvent());
    }
}
