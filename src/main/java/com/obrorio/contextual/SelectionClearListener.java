package com.obrorio.contextual;

import com.android.volley.Response;
import com.obrorio.event.ContextualModelEvent;
import com.obrorio.net.ResultEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * Main-thread answer to resetting the models on the server. The event carries no model.
 */
final class SelectionClearListener implements Response.Listener {

    SelectionClearListener(ContextualManager manager) {
    }

    @Override
    public final void onResponse(Object response) {
        ResultEntity result = (ResultEntity) response;
        EventBus.getDefault().post(new ContextualModelEvent(null, result.getCode()));
    }
}
