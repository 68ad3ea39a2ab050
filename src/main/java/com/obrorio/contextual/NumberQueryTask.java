/*
 * Queries the number-mark database for yellow-page rows whose number column equals the given
 * number, on whatever thread runs the task. It then posts a QueryResultTask to the owner's
 * handler, so the callback and cache update happen on that handler's thread rather than here.
 */
package com.obrorio.contextual;

import com.jaldedor.log.AppLogger;
import com.lornelia.data.NumberMarkDatabase;
import com.obrorio.data.model.YellowPage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

final class NumberQueryTask implements Runnable {
    final YellowPageManager owner;
    final String number;
    final YellowPageManager.LookupCallback callback;

    NumberQueryTask(YellowPageManager manager, String number, YellowPageManager.LookupCallback callback) {
        this.owner = manager;
        this.number = number;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // The query may return several rows; QueryResultTask only uses the first.
            List<YellowPage> yellowPages = NumberMarkDatabase.getInstance().getYellowPageDao().queryBuilder().where().eq("number", this.number).query();
            AppLogger.info("Database yellowPages " + yellowPages);
            this.owner.handler.post(new QueryResultTask(this, yellowPages));
        } catch (SQLException e) {
            // On a database error the callback receives an empty result.
            e.printStackTrace();
            // An empty list leads QueryResultTask to call back with null and leave the cache
            // untouched.
            this.owner.handler.post(new QueryResultTask(this, new ArrayList<YellowPage>()));
        }
    }
}
