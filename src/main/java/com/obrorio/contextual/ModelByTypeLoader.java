package com.obrorio.contextual;

import com.jaldedor.log.AppLogger;
import com.lornelia.data.AccountDatabaseHelper;
import com.obrorio.data.model.ContextualModel;

import java.sql.SQLException;

/**
 * Reads the stored model of one type together with its allowed numbers and hands it to the
 * callback on this pool thread. No stored model of that type gives null.
 */
final class ModelByTypeLoader implements Runnable {
    private int modelType;
    private ContextualManager.ModelCallback callback;

    ModelByTypeLoader(ContextualManager manager, int modelType, ContextualManager.ModelCallback callback) {
        this.modelType = modelType;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ContextualModel model = null;
        try {
            model = AccountDatabaseHelper.getInstance().getContextualModelDao()
                    .queryBuilder().where().eq("type", modelType).queryForFirst();
            if (model != null) {
                model.setAllowCallNumbers(ContextualManager.queryAllowNumbers(modelType));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        AppLogger.info("model of type " + modelType + " " + model);
        callback.onModelLoaded(model);
    }
}
