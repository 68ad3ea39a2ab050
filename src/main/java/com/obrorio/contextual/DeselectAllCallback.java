package com.obrorio.contextual;

import com.jaldedor.log.AppLogger;
import com.obrorio.net.ResultCallback;
import com.obrorio.net.ResultEntity;

/**
 * Runs on the request thread after the server reset the models: every stored model is deselected
 * and there is no current model any more.
 */
final class DeselectAllCallback implements ResultCallback {
    private ContextualManager manager;

    DeselectAllCallback(ContextualManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(ResultEntity entity) throws Exception {
        AppLogger.info("resetContextual result " + entity);
        if (entity.isSuccess()) {
            ContextualManager.clearSelectedModels(manager);
            ContextualManager.setCurrentModel(manager, null);
        }
    }
}
