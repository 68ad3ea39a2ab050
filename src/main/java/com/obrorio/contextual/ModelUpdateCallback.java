package com.obrorio.contextual;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.jaldedor.log.AppLogger;
import com.lornelia.data.AccountDatabaseHelper;
import com.obrorio.data.model.ContextualModel;
import com.obrorio.net.ResultCallback;
import com.obrorio.net.ResultEntity;

/**
 * Runs on the request thread after the server accepted a model. The stored row of that type is
 * replaced by the sent model; a selected model deselects every other one and becomes current, and
 * a deselected current model leaves no current model.
 */
final class ModelUpdateCallback implements ResultCallback {
    private ContextualManager manager;
    private ContextualModel model;

    ModelUpdateCallback(ContextualManager manager, ContextualModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public final void onResult(ResultEntity entity) throws Exception {
        AppLogger.info("setContextual result " + entity);
        if (!entity.isSuccess()) {
            return;
        }

        if (model.isSelected()) {
            ContextualManager.clearSelectedModels(manager);
        }

        Dao<ContextualModel, Integer> dao = AccountDatabaseHelper.getInstance().getContextualModelDao();
        DeleteBuilder<ContextualModel, Integer> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().eq("type", model.getType());
        deleteBuilder.delete();
        dao.create(model);

        if (model.isSelected()) {
            ContextualManager.setCurrentModel(manager, model);
        } else {
            ContextualModel current = manager.getCurrentModel();
            if (current != null && current.getType() == model.getType()) {
                ContextualManager.setCurrentModel(manager, null);
            }
        }
    }
}
