package com.obrorio.contextual;

import com.j256.ormlite.dao.Dao;
import com.jaldedor.log.AppLogger;
import com.lornelia.data.AccountDatabaseHelper;
import com.obrorio.data.model.ContextualModel;

import java.sql.SQLException;
import java.util.List;

/**
 * Replaces the stored models with the ones fetched from the server and makes the selected one
 * current (none selected clears the current model).
 */
final class ContextualModelSaver implements Runnable {
    private ContextualManager manager;
    private List<ContextualModel> models;

    ContextualModelSaver(ContextualManager manager, List<ContextualModel> models) {
        this.manager = manager;
        this.models = models;
    }

    @Override
    public final void run() {
        ContextualModel selected = null;
        try {
            Dao<ContextualModel, Integer> dao = AccountDatabaseHelper.getInstance().getContextualModelDao();
            ContextualManager.deleteAllContextualModels();
            for (ContextualModel model : models) {
                dao.create(model);
                if (model.isSelected()) {
                    selected = model;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        AppLogger.info("saved contextualModels " + models.size() + " selected " + selected);
        ContextualManager.setCurrentModel(manager, selected);
    }
}
