package com.obrorio.contextual;

import com.android.volley.Response;
import com.obrorio.data.model.ContextualModel;
import com.obrorio.event.ContextualModelEvent;
import com.obrorio.net.ResultEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * Main-thread answer to sending one model (null for resetOnServer). The local table has already
 * been updated by ModelUpdateCallback (DeselectAllCallback) when this runs; subscribers get the
 * model and the result code.
 */
final class ModelResponseListener implements Response.Listener {
    private ContextualModel model;

    ModelResponseListener(ContextualManager manager, ContextualModel model) {
        this.model = model;
    }

    @Override
    public final void onResponse(Object response) {
        ResultEntity result = (ResultEntity) response;
        EventBus.getDefault().post(new ContextualModelEvent(model, result.getCode()));
    }
}
