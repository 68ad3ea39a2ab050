package com.lornelia.data;

import com.jaldedor.log.AppLogger;
import com.j256.ormlite.dao.Dao;
import com.obrorio.net.MarkResult;
import com.obrorio.net.ResultCallback;
import com.obrorio.net.ResultEntity;
import com.obrorio.data.model.PrivateNumberMark;
import com.obrorio.data.model.PublicNumberMark;

/**
 * Receives the parsed public mark update from the server and, when its data list has entries,
 * writes it in one ORMLite batch on the PublicNumberMark DAO through MarkListSaveTask, which also
 * gets the PrivateNumberMark DAO. An empty list writes nothing.
 */
final class PublicMarkHandler implements ResultCallback<MarkResult> {
    final NumberMarkManager manager;

    PublicMarkHandler(NumberMarkManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(ResultEntity<MarkResult> result) throws Exception {
        AppLogger.info("publicMarkHandler " + (result.getResult()).getDataList().size());
        if (!(result.getResult()).getDataList().isEmpty()) {
            // These getters throw IllegalStateException if this handler runs on the main thread.
            Dao<PublicNumberMark, Integer> publicMarkDao = NumberMarkDatabase.getInstance().getNumberDao();
            Dao<PrivateNumberMark, Integer> dao = NumberMarkDatabase.getInstance().getPublicMarkDao();
            publicMarkDao.callBatchTasks(new MarkListSaveTask(this, result, publicMarkDao, dao));
        }
    }
}
