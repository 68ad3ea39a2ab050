package com.obrorio.contextual;

import com.j256.ormlite.dao.Dao;
import com.jaldedor.log.AppLogger;
import com.lornelia.data.AccountDatabaseHelper;
import com.obrorio.data.model.ContextualModel;

import java.sql.SQLException;

/**
 * Reads the selected model from the local table and makes it the current one. No selected row
 * clears the current model.
 */
final class ContextualModelLoader implements Runnable {
    private ContextualManager manager;

    ContextualModelLoader(ContextualManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            Dao<ContextualModel, Integer> dao = AccountDatabaseHelper.getInstance().getContextualModelDao();
            ContextualModel model = dao.queryBuilder().where().eq("selected", 1).queryForFirst();
            AppLogger.info("selected contextualModel " + model);
            ContextualManager.setCurrentModel(manager, model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
