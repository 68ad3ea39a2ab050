/*
 * Inserts every YellowPage from the result entity's data list through the given DAO, one create
 * per row. YellowPageHandler runs it through Dao.callBatchTasks so ORMLite can perform the inserts
 * as one batch. call always returns null.
 */
package com.obrorio.contextual;

import com.j256.ormlite.dao.Dao;
import com.obrorio.data.model.YellowPage;
import com.obrorio.net.ResultEntity;
import com.obrorio.net.YellowPageResult;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

final class YellowPageBatchTask implements Callable {
    private ResultEntity request;
    private Dao dao;

    YellowPageBatchTask(YellowPageHandler handler, ResultEntity entity, Dao dao) {
        this.request = entity;
        this.dao = dao;
    }

    @Override
    public final Object call() throws Exception {
        YellowPageResult result = (YellowPageResult) this.request.getResult();
        List<YellowPage> yellowPages = result.getDataList();
        Iterator it = yellowPages.iterator();
        while (it.hasNext()) {
            YellowPage yellowPage = (YellowPage) it.next();
            // An exception from create propagates out of call and therefore out of callBatchTasks
            // into YellowPageHandler.onResult.
            dao.create(yellowPage);
        }
        return null;
    }
}
