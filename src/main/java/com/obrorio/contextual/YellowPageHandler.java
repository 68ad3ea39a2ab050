/*
 * Receives a network YellowPageResult. When its data list is non-empty, it stores the rows in the
 * number-mark database by running YellowPageBatchTask inside a DAO batch. It then reads back the
 * whole table and logs each row. These stored rows are what NumberQueryTask later finds by number.
 * DAO exceptions propagate out of onResult, which its signature allows.
 */
package com.obrorio.contextual;

import com.j256.ormlite.dao.Dao;
import com.jaldedor.log.AppLogger;
import com.lornelia.data.NumberMarkDatabase;
import com.obrorio.data.model.YellowPage;
import com.obrorio.net.ResultCallback;
import com.obrorio.net.ResultEntity;
import com.obrorio.net.YellowPageResult;

import java.util.Iterator;
import java.util.List;

final class YellowPageHandler implements ResultCallback<YellowPageResult> {
    YellowPageHandler(YellowPageManager manager) {
    }

    @Override
    public final void onResult(ResultEntity<YellowPageResult> entity) throws Exception {
        YellowPageResult result = entity.getResult();
        List<YellowPage> yellowPages = result.getDataList();
        AppLogger.info("yellowPageHandler " + yellowPages.size());
        YellowPageResult yellowPageResult = entity.getResult();
        if (!yellowPages.isEmpty()) {
            Dao<YellowPage, Integer> dao = NumberMarkDatabase.getInstance().getYellowPageDao();
            // The task is given the entity rather than the list and reads the same data list again
            // through getResult.
            dao.callBatchTasks(new YellowPageBatchTask(this, entity, dao));
            // queryForAll loads every stored row, not only the new ones, so this logging grows
            // with the table.
            List<YellowPage> yellowPages2 = dao.queryForAll();
            AppLogger.info("yellowPages.size() " + yellowPages2.size());
            Iterator<YellowPage> it = yellowPages2.iterator();
            while (it.hasNext()) {
                YellowPage yp = it.next();
                AppLogger.info("yp " + yp);
            }
        }
    }
}
