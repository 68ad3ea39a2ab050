package com.obrorio.contextual;

import com.j256.ormlite.dao.Dao;
import com.obrorio.data.model.ContextualModel;

import java.util.concurrent.Callable;

/**
 * Inserts the default models in one batch.
 */
final class ModelBatchInsertTask implements Callable<Void> {
    private Dao<ContextualModel, Integer> dao;
    private ContextualModel[] models;

    ModelBatchInsertTask(ContextualManager manager, Dao<ContextualModel, Integer> dao, ContextualModel... models) {
        this.dao = dao;
        this.models = models;
    }

    @Override
    public final Void call() throws Exception {
        for (ContextualModel model : models) {
            dao.create(model);
        }
        return null;
    }
}
